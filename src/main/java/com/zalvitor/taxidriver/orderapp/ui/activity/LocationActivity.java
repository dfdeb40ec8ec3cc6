/*
 * Provides a one-shot current-location fetch to subclasses through the fused location provider.
 * onCreate creates the client, so requestCurrentLocation must not be called before it. The first
 * fix received stops the updates, is cached for getLastLocation and is handed to the caller's
 * callback.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.zalvitor.taxidriver.orderapp.listeners.LocationCallback;

public class LocationActivity extends androidx.appcompat.app.AppCompatActivity {
    public FusedLocationProviderClient fusedLocationClient;
    private Location lastLocation;

    /**
     * The lint check is suppressed, so callers must already hold location permission. Fixes come
     * at high accuracy, with callbacks on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates(com.google.android.gms.location.LocationCallback callback) {
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.requestLocationUpdates(request, callback, Looper.myLooper());
    }

    /**
     * Null until the first requestCurrentLocation has received a result.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    public void requestCurrentLocation(final LocationCallback callback) {
        requestLocationUpdates(new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // The callback unregisters itself on its first result, so each request delivers
                // exactly one location.
                fusedLocationClient.removeLocationUpdates(this);
                lastLocation = locationResult.getLastLocation();

                callback.onLocation(lastLocation);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

}
