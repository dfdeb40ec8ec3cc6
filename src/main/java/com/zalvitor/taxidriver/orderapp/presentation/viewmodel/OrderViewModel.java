package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.a0;
import androidx.lifecycle.s;
import androidx.lifecycle.x;

import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

import java.util.ArrayList;

/**
 * Order state: destination and options are kept in the saved state under "dst" and "opt", while
 * route points and live options are held in memory only.
 */
public class OrderViewModel extends a0 {

    private final s<TypedAddress> pickup;
    private final s<TypedAddress> destination;
    private final s<OrderDetails> optionsPickup;
    private final s<OrderDetails> optionsLive;
    private final s<ArrayList<MapWrapper.MarkerWrapper>> routePoints;
    private x savedState;

    public OrderViewModel(x savedState) {
        this.pickup = new s<>();
        this.destination = new s<>();
        this.optionsPickup = new s<>();
        this.routePoints = new s<>();
        this.optionsLive = new s<>();
        this.savedState = savedState;
    }

    /**
     * Read from the saved state under "dst", not from the destination field.
     */
    public s<TypedAddress> getDestination() {
        return savedState.b("dst");
    }

    public s<ArrayList<MapWrapper.MarkerWrapper>> getRoutePoints() {
        return routePoints;
    }

    /**
     * Read from the saved state under "opt", not from optionsPickup.
     */
    public s<OrderDetails> getOptions() {
        return savedState.b("opt");
    }

    public LiveData<TypedAddress> getPickup() {
        return pickup;
    }

    public s<OrderDetails> getOptionsLive() { return optionsLive; }

    /**
     * Null clears the "dst" key; any other value is stored under it.
     */
    public void setDestination(@Nullable TypedAddress destination) {
        this.destination.l(destination);
        if (destination == null)
            savedState.d("dst");
        else
            savedState.f("dst", destination);
    }

    public void setRoutePoints(ArrayList<MapWrapper.MarkerWrapper> markerWrappers) {
        this.routePoints.l(markerWrappers);
    }

    /**
     * Null clears the "opt" key; any other value is stored under it.
     */
    public void setOptions(@Nullable OrderDetails details) {
        this.optionsPickup.l(details);
        if (details == null)
            savedState.d("opt");
        else
            savedState.f("opt", details);
    }

    /**
     * Stored under "src", but getPickup returns the in-memory holder, not the saved one.
     */
    public void setPickup(@Nullable TypedAddress pickup) {
        d.f.a.b_2.a("setPickup: "+pickup);
        this.pickup.l(pickup);
        if (pickup == null)
            savedState.d("src");
        else
            savedState.f("src", pickup);
    }

    /**
     * Held in memory only; it is not written to the saved state.
     */
    public void setOptionsLive(@Nullable OrderDetails details) {
        optionsLive.l(details);
    }
    
}
