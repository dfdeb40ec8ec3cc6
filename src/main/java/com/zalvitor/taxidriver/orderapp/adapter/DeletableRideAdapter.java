/*
 * Lists upcoming preorders in a RecyclerView and lets the user open one or cancel it through the
 * API. The fragment supplies the data through setRides. Each row holder sends its taps back to the
 * adapter, which asks the main activity for a confirmation dialog before deleteRide sends the
 * cancel request. Responses and errors go back through the owning fragment, and the row is removed
 * only after the server reports success. The fragment also shows its empty view once the last row
 * is gone.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderEntry;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides.FragmentRidesFuture;

import java.util.ArrayList;
import java.util.Arrays;

public class DeletableRideAdapter extends RecyclerView.Adapter<DeletableRideAdapter.DeletableRideHolder> {
    /**
     * Null until setRides runs, so getItemCount reports zero until then. It is held as an
     * ArrayList so single rows can be removed after a cancel.
     */
    private ArrayList<PreorderEntry> rides;
    private final FragmentRidesFuture fragment;
    private final ActivityMain activity;

    public DeletableRideAdapter(FragmentRidesFuture fragment) {
        this.fragment = fragment;
        // The activity is read once here, so the field holds whatever getActivity returned at
        // construction; the adapter should be built while the fragment is attached.
        activity = (ActivityMain) fragment.getActivity();
    }

    /**
     * Sends the cancel request for the ride at pos, the position captured when the delete control
     * was tapped. The list is changed only after the server confirms.
     */
    private void deleteRide(final int pos) {
        ApiClient.cancelOrder(rides.get(pos).id, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // A true result means the fragment is detached or the response had no payload, so
                // the list is left untouched.
                if (fragment.checkResponse(response)) {
                    return;
                }
                if (!response.getFirstResult().isSuccess()) {
                    return;
                }
                // Besides removing the row, the following rows are flagged as changed so their
                // holders rebind under their new positions. For example, with five rides and pos
                // 1, four entries remain and positions from 1 on are refreshed.
                rides.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, rides.size());
                if (rides.isEmpty()) {
                    fragment.showEmptyView();
                }
            }
        }, fragment::handleError);
    }

    @Override
    public void onBindViewHolder(DeletableRideHolder holder, int position) {
        PreorderEntry ride = rides.get(position);
        // Time and status come from the ride's advanced section, unlike RideListAdapter, which
        // reads them from top-level fields.
        holder.bindRide(ride.advanced.getTime(), ride.route, ride.advanced.getRideStatus());
    }

    @Override
    public DeletableRideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_future_ride, parent, false);
        return new DeletableRideHolder(view);
    }

    public void setRides(PreorderEntry[] rides) {
        // Wrapping in a new ArrayList gives a resizable list; the list from Arrays.asList alone is
        // fixed-size and throws on remove in deleteRide.
        this.rides = new ArrayList<>(Arrays.asList(rides));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rides == null ? 0 : rides.size();
    }

    /**
     * Adds a delete action to the shared row holder. The base constructor already routes row taps
     * to onClick, and this constructor adds the delete control as a second tap source.
     */
    class DeletableRideHolder extends RideViewHolder {

        private void confirmDelete(int pos) {
            // Only the positive button carries a listener, so only that choice leads to
            // onDeleteConfirmed.
            activity.showDialogWithResIds(0, R.string.message_delete_order,
                    R.string.label_no_leave_it, null,
                    R.string.yes, (dialog, which) -> onDeleteConfirmed(pos, dialog, which));
        }

        private void onDeleteConfirmed(int pos, DialogInterface dialog, int which) {
            // The dialog and button arguments are not used; the position captured when the delete
            // control was tapped decides which ride is cancelled.
            deleteRide(pos);
        }

        private DeletableRideHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.flDeleteRide).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The delete control and the whole row share this listener, so the view id decides
            // which action runs. While the list is being laid out anew there is no position, and the
            // tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.flDeleteRide) {
                confirmDelete(position);
                return;
            }
            activity.openPreorderDetails(rides.get(position));
        }
    }
}
