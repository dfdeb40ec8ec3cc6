package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.zalvitor.taxidriver.orderapp.gson.element.RouteResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.AdvertResponse;

/**
 * Holds the vehicle advert and the route details for observers.
 */
public class VehicleViewModel extends androidx.lifecycle.AndroidViewModel {

    private final MutableLiveData<AdvertResponse> vehicle;
    private final MutableLiveData<RouteResponse> orderDetails;

    public VehicleViewModel(Application application) {
        super(application);
        this.vehicle = new MutableLiveData<>();
        this.orderDetails = new MutableLiveData<>();
    }

    public MutableLiveData<AdvertResponse> getVehicle() {
        return vehicle;
    }

    public MutableLiveData<RouteResponse> getOrderDetails() {
        return orderDetails;
    }

    public void setVehicle(AdvertResponse vehicle) {
        this.vehicle.setValue(vehicle);
    }

    public void setOrderDetails(RouteResponse orderDetail) {
        this.orderDetails.setValue(orderDetail);
    }

}
