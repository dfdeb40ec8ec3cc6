/*
 * Shows the pickup-point fragment's addresses as rows with a title, a subtitle and a favorite
 * toggle. The addresses live in one ArrayList that setPoints, setPointArray and clearPoints refill
 * in place before notifying. Tapping the heart calls the API to add or remove the favorite based
 * on the address's current flag, and on a suitable response asks the fragment to request its
 * points again. API errors go to the activity's error handler.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: callers' lists are copied into it, so later changes to a passed list
     * are not seen.
     */
    private final ArrayList<TypedAddress> points;
    private final ActivityMain activity;
    private final FragmentPickupPoint fragment;
    private final LayoutInflater inflater;

    public PointAdapter(FragmentPickupPoint fragment) {
        this.fragment = fragment;
        // requireActivity throws if the fragment is not attached, so the adapter must be built
        // while it is; the cast needs the host to be ActivityMain.
        this.activity = (ActivityMain) fragment.requireActivity();
        this.inflater = fragment.getLayoutInflater();

        points = new ArrayList<>();
    }

    /**
     * The title is the place name and the subtitle its details: getView shows the name on top and
     * the details below.
     */
    private static String getTitle(TypedAddress address) {
        // A null address yields null text; for a non-null one the address and its detailed address
        // are dereferenced without checks.
        if (address == null) return null;
        return address.getAddress().getDetailedAddress().title;
    }

    private static String getSubtitle(TypedAddress address) {
        if (address == null) return null;
        return address.getAddress().getDetailedAddress().info;
    }

    public void clearPoints() {
        setPoints(new ArrayList<TypedAddress>());
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        PointViewHolder holder;
        // Holder pattern: the holder is stored as the row's tag when inflated and read back when a
        // row view is reused.
        if (v == null) {
            v = inflater.inflate(R.layout.view_point, parent, false);
            holder = new PointViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (PointViewHolder) v.getTag();
        }

        final TypedAddress address = getItem(position);
        holder.titleView.setText(getTitle(address));
        holder.subtitleView.setText(getSubtitle(address));

        // Filled heart for favorites, outline otherwise; set on every bind because a reused row
        // may hold the other icon.
        holder.favIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity,
                address.getAddress().isFavorite() ?
                        R.drawable.ic_favorite_accent_22dp :
                        R.drawable.ic_favorite_border_accent_22dp));

        // A new listener is set on each bind, capturing this row's address so a reused view
        // toggles the right item.
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-or-remove choice reads the favorite flag at tap time, not at bind time.
                if (address.getAddress().isFavorite())
                    removeFavorite(address);
                else
                    addFavorite(address);
            }
        });
        return v;
    }

    private void addFavorite(TypedAddress address) {
        ApiClient.addFavorite(address, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // The point list is only reloaded when checkResponse returns false and the payload
                // has a URL.
                if (!activity.checkResponse(response)) {
                    if (!response.getFirstResult().hasUrl()) {
                        return;
                    }
                    fragment.requestPoints();
                }
            }
        }, activity::onError);
    }

    /**
     * Same flow as addFavorite but with the delete call, reloading points under the same
     * condition.
     */
    private void removeFavorite(TypedAddress address) {
        ApiClient.deleteFavorite(address, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (!activity.checkResponse(response)) {
                    if (!response.getFirstResult().hasUrl()) {
                        return;
                    }
                    fragment.requestPoints();
                }
            }
        }, activity::onError);
    }

    @Override
    public TypedAddress getItem(int position) {
        return points.get(position);
    }

    public void setPoints(List<TypedAddress> points) {
        // Clearing and refilling keeps the same list instance, so the final field never changes.
        this.points.clear();
        this.points.addAll(points);
        notifyDataSetChanged();
    }

    public void setPointArray(TypedAddress[] destinations) {
        // A null array clears the list; otherwise Arrays.asList wraps the array and setPoints
        // copies its elements.
        if (destinations == null)
            setPoints(new ArrayList<TypedAddress>());
        else
            setPoints(Arrays.asList(destinations));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class PointViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView favIcon;

        PointViewHolder(View v) {
            titleView = v.findViewById(R.id.tvTitle);
            subtitleView = v.findViewById(R.id.tvSubTitle);
            favIcon = v.findViewById(R.id.ivFav);
        }
    }
}
