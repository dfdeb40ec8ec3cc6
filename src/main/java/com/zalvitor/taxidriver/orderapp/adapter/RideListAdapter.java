/*
 * Shows rides as a read-only list: setRides stores the array and refreshes every row, and each row
 * binds its time, route and status through the shared RideViewHolder. Tapping a row asks the main
 * activity to open that ride's history details.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.RideDetails;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class RideListAdapter extends RecyclerView.Adapter<RideListAdapter.RideHolder> {
    /**
     * Keeps the caller's array as given, without copying it. It is null until setRides runs, so
     * getItemCount reports zero until then.
     */
    private RideDetails[] rides;
    private final ActivityMain activity;

    public RideListAdapter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public RideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_future_ride, parent, false);
        return new RideHolder(view);
    }

    public void setRides(RideDetails[] rides) {
        this.rides = rides;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rides == null ? 0 : rides.length;
    }

    @Override
    public void onBindViewHolder(RideHolder holder, int position) {
        RideDetails ride = rides[position];
        holder.bindRide(ride.time, ride.route, ride.rideStatus);
    }

    class RideHolder extends RideViewHolder {

        private RideHolder(View itemView) {
            super(itemView);
            // The row layout is shared with the deletable future-ride list, so its delete control
            // is set to GONE here, which also frees its space in the row.
            itemView.findViewById(R.id.flDeleteRide).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is read at tap time so it matches the row even after the list
            // changed. While the list is being laid out anew there is no position, and the tap is
            // dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            activity.openHistoryDetails(rides[position]);
        }
    }
}
