/*
 * Wraps a Maps LatLng as a coordinate value whose equality and hash follow the wrapped LatLng.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class GeoPoint {
    public final LatLng latLng;

    public LatLng getLatLng() {
        return latLng;
    }

    public GeoPoint(double latitude, double longitude){
        latLng = new LatLng(latitude,longitude);
    }

    public double getLatitude() {
        return latLng.latitude;
    }

    public double getLongitude() {
        return latLng.longitude;
    }

    @Override
    public boolean equals(Object o) {
        // Two points built from the same coordinates compare equal and hash alike, so they work as
        // keys in hash-based collections.
        if (this == o) return true;
        if (o == null) return false;
        GeoPoint geoPoint = (GeoPoint) o;
        return Objects.equals(latLng, geoPoint.latLng);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latLng);
    }

    public GeoPoint(LatLng latLng) {
        // Keeps the given LatLng itself rather than building a new one.
        this.latLng = latLng;
    }
}
