package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;

import androidx.lifecycle.s;

import com.zalvitor.taxidriver.orderapp.gson.element.RouteResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.AdvertResponse;

/**
 * Holds the vehicle advert and the route details for observers.
 */
public class VehicleViewModel extends androidx.lifecycle.a {

    private final s<AdvertResponse> vehicle;
    private final s<RouteResponse> orderDetails;

    public VehicleViewModel(Application application) {
        super(application);
        this.vehicle = new s<>();
        this.orderDetails = new s<>();
    }

    public s<AdvertResponse> getVehicle() {
        return vehicle;
    }

    public s<RouteResponse> getOrderDetails() {
        return orderDetails;
    }

    public void setVehicle(AdvertResponse vehicle) {
        this.vehicle.l(vehicle);
    }

    public void setOrderDetails(RouteResponse orderDetail) {
        this.orderDetails.l(orderDetail);
    }

}
