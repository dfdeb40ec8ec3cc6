/*
 * Two independent LiveData holders, one for an AdvertResponse and one for a RouteResponse. The
 * getters return the mutable holders, so callers can set values either through the setters or
 * directly on the holders.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.zalvitor.taxidriver.orderapp.gson.element.RouteResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.AdvertResponse;

/**
 * Holds the advert and the ride state for observers.
 */
public class VehicleViewModel extends androidx.lifecycle.AndroidViewModel {

    private final MutableLiveData<AdvertResponse> advert;
    private final MutableLiveData<RouteResponse> rideState;

    public VehicleViewModel(Application application) {
        super(application);
        this.advert = new MutableLiveData<>();
        this.rideState = new MutableLiveData<>();
    }

    public MutableLiveData<AdvertResponse> getAdvert() {
        return advert;
    }

    public MutableLiveData<RouteResponse> getRideState() {
        return rideState;
    }

    /**
     * setValue must run on the main thread; the latest value is replayed to each new observer.
     */
    public void setAdvert(AdvertResponse advert) {
        this.advert.setValue(advert);
    }

    public void setRideState(RouteResponse rideState) {
        this.rideState.setValue(rideState);
    }

}
