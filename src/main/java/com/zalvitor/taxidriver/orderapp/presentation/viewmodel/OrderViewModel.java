/*
 * Order state made of pickup, destination, order details, route markers and a second, memory-only
 * details value. The setters for pickup, destination and options write both an in-memory LiveData
 * and a SavedStateHandle entry under "src", "dst" and "opt", so those values can be restored after
 * the process is recreated. Readers differ: getDestination and getOptions return the saved-state
 * LiveData, while getPickup returns the in-memory holder.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

import java.util.ArrayList;

public class OrderViewModel extends ViewModel {

    private final MutableLiveData<TypedAddress> pickup;
    private final MutableLiveData<TypedAddress> destination;
    private final MutableLiveData<OrderDetails> options;
    private final MutableLiveData<OrderDetails> optionsLive;
    private final MutableLiveData<ArrayList<MapWrapper.MarkerWrapper>> routePoints;
    private SavedStateHandle savedState;

    public OrderViewModel(SavedStateHandle savedState) {
        this.pickup = new MutableLiveData<>();
        this.destination = new MutableLiveData<>();
        this.options = new MutableLiveData<>();
        this.routePoints = new MutableLiveData<>();
        this.optionsLive = new MutableLiveData<>();
        this.savedState = savedState;
    }

    public MutableLiveData<TypedAddress> getDestination() {
        // Backed by the "dst" key, so it carries values stored by setDestination; the destination
        // field itself is written but never returned.
        return savedState.getLiveData("dst");
    }

    public MutableLiveData<ArrayList<MapWrapper.MarkerWrapper>> getRoutePoints() {
        return routePoints;
    }

    /**
     * Read from the saved state under "opt", not from options.
     */
    public MutableLiveData<OrderDetails> getOptions() {
        return savedState.getLiveData("opt");
    }

    /**
     * In-memory only; the "src" copy in saved state is written by setPickup but never read back by
     * this class.
     */
    public LiveData<TypedAddress> getPickup() {
        return pickup;
    }

    public MutableLiveData<OrderDetails> getOptionsLive() { return optionsLive; }

    public void setDestination(@Nullable TypedAddress destination) {
        this.destination.setValue(destination);
        // A null destination removes the key rather than storing null.
        if (destination == null)
            savedState.remove("dst");
        else
            savedState.set("dst", destination);
    }

    /**
     * Memory only: the marker list is not written to saved state, so it does not survive process
     * recreation.
     */
    public void setRoutePoints(ArrayList<MapWrapper.MarkerWrapper> markerWrappers) {
        this.routePoints.setValue(markerWrappers);
    }

    public void setOptions(@Nullable OrderDetails details) {
        this.options.setValue(details);
        if (details == null)
            savedState.remove("opt");
        else
            savedState.set("opt", details);
    }

    public void setPickup(@Nullable TypedAddress pickup) {
        // Logs every pickup change through Timber at debug level.
        timber.log.Timber.d("setPickup: "+pickup);
        this.pickup.setValue(pickup);
        if (pickup == null)
            savedState.remove("src");
        else
            savedState.set("src", pickup);
    }

    /**
     * Unlike setOptions, this writes nothing to saved state.
     */
    public void setOptionsLive(@Nullable OrderDetails details) {
        optionsLive.setValue(details);
    }
    
}
