package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper.MarkerWrapper;

import java.util.List;

/**
 * Adapter that displays the address for each marker
 * inside a {@link RecyclerView} and marks the selected one.
 */
public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.PickupViewHolder> {
    private final List<MarkerWrapper> items;
    /**
     * Starts at 0, so the first marker is shown as selected by default.
     */
    private int selectedIndex;

    /**
     * Constructs a new instance backed by the given {@link List}
     * of markers. The list is not copied.
     *
     * @param items containing all markers
     */
    public PickupAdapter(List<MarkerWrapper> items) {
        this.items = items;
        selectedIndex = 0;
    }

    @Override
    public PickupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pickup_listitem, parent, false);
        return new PickupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PickupViewHolder holder, int position) {
        MarkerWrapper marker = items.get(position);
        // Each marker's tag must be a TypedAddress. Any other tag fails the cast.
        TypedAddress address = (TypedAddress) marker.getTag();
        holder.titleView.setText(address.getAddress().getDetailedAddress().title);
        holder.selectedIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public MarkerWrapper getPoint(int index) {
        return items.get(index);
    }

    /**
     * Changes the selected index to a new value
     * and immediately updates the views.
     *
     * @param newIndex index of new selected item
     */
    public void setSelected(int newIndex) {
        selectedIndex = newIndex;
        // Every row is refreshed, which is enough to clear the old mark and draw the new one.
        notifyDataSetChanged();
    }

    class PickupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View selectedIcon;

        PickupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            selectedIcon = itemView.findViewById(R.id.ivPickup);
        }
    }
}
