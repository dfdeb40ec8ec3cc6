/*
 * Binds one ride row: the formatted time, the first two route stops and a coloured status badge
 * that can swap with a popup text. It is the base for the holders of both ride adapters. The
 * constructor looks up every child view once and registers the holder as the row's click listener,
 * leaving onClick to subclasses. bindRide is the single entry point for each bind and resets the
 * destination, the popup and the listeners each time, because holders are reused for other rides.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.RideStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TimeInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

public abstract class RideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView timeView;
    final TextView sourceView;
    final TextView destView;
    final TextView statusView;
    final TextView popupView;
    final View popupLayout;

    RideViewHolder(final View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tvRideTime);
        sourceView = itemView.findViewById(R.id.tvSource);
        destView = itemView.findViewById(R.id.tvDest);
        statusView = itemView.findViewById(R.id.tvRideStatus);
        popupView = itemView.findViewById(R.id.tvPopup);
        popupLayout = itemView.findViewById(R.id.lPopup);

        itemView.setOnClickListener(this);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * Fills the ride_status string resource with the status text supplied by the server.
     */
    private String statusText(RideStatus status) {
        return getContext().getString(R.string.ride_status, status.rideStatusText);
    }

    /**
     * Maps the status id to an opaque ARGB background colour; any id not listed gets the default
     * colour.
     */
    private int statusColor(RideStatus status) {
        switch (status.rideStatusId) {
            case PENDING:
                return 0xFFE8AF1E;
            case CONFIRMED:
                return 0xFF2FC421;
            case REJECTED:
                return 0xFFE81E1E;
            case FINISHED:
                return 0xFFFF00FF;
            default:
                return 0xFFFFFFFF;
        }
    }

    /**
     * The badge takes the popup's current visibility and the popup takes the opposite, so one of
     * the two is visible after each tap. For example, if the popup was GONE, the badge becomes
     * GONE and the popup VISIBLE.
     */
    private void togglePopup(View v) {
        int currentVisibility = popupView.getVisibility();
        int newVisibility = currentVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        statusView.setVisibility(currentVisibility);
        popupView.setVisibility(newVisibility);
    }

    private void bindStatus(RideStatus status) {
        // A null status hides the badge and skips the text, colour and listeners. A popup left
        // open by an earlier ride is closed.
        popupView.setVisibility(View.GONE);
        int showState = status == null ? View.GONE : View.VISIBLE;
        statusView.setVisibility(showState);
        if (showState != View.VISIBLE) return;
        statusView.setText(statusText(status));
        statusView.setBackgroundColor(statusColor(status));

        // Tapping the status swaps it with the popup text, if there is any
        if (TextUtils.isEmpty(status.rideStatusPopupText)) {
            // The listeners are cleared rather than left alone, because a reused holder may still
            // carry the toggle from a ride that had popup text.
            statusView.setOnClickListener(null);
            popupLayout.setOnClickListener(null);
        } else {
            popupView.setText(status.rideStatusPopupText);
            // Both the badge and the popup area toggle, so tapping the open popup swaps back to
            // the badge.
            View.OnClickListener clickListener = this::togglePopup;
            statusView.setOnClickListener(clickListener);
            popupLayout.setOnClickListener(clickListener);
        }
    }

    public void bindRide(TimeInfo time, RouteDetails routeDetails, RideStatus status) {
        String timeStr = RequestFactory.formatDate(time);
        timeView.setText(timeStr);
        // Stop 0 is always shown as the source, so the route must contain at least one stop.
        TypedAddress source = routeDetails.getStops()[0];
        sourceView.setText(source.getAddress().getAddress().getAddress());
        // With a single stop the destination text is cleared, so a recycled row keeps no
        // earlier ride's destination.
        if (routeDetails.getStops().length > 1) {
            destView.setText(routeDetails.getStops()[1].getAddress().getAddress().getAddress());
        } else {
            destView.setText(null);
        }
        bindStatus(status);
    }
}
