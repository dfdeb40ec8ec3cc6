package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.b_2;
import com.google.android.gms.location.d_2;
import com.google.android.gms.location.f_2;
import com.zalvitor.taxidriver.orderapp.listeners.LocationCallback;

public class LocationActivity extends androidx.appcompat.app.e_2 {
    public b_2 fusedLocationClient;
    private Location lastLocation;

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates(d_2 callback) {
        LocationRequest request = LocationRequest.q().v(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.n(request, callback, Looper.myLooper());
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void requestCurrentLocation(final LocationCallback callback) {
        requestLocationUpdates(new d_2() {
            @Override
            public void b(LocationResult locationResult) {
                super.b(locationResult);
                // Unsubscribes on the first result, so this acts as a one-shot fix.
                fusedLocationClient.m(this);
                // Cached so getLastLocation returns null until the first fix arrives.
                lastLocation = locationResult.q();

                callback.onLocation(lastLocation);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate; requesting location before this would fail on null.
        fusedLocationClient = f_2.a(this);
    }

}
