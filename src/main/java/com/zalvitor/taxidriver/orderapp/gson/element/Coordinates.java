/*
 * Latitude and longitude pair keyed "lat" and "lng". The constructor copies them from a GeoPoint,
 * which must not be null, and each toGeoPoint call builds a new GeoPoint from them.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;

public class Coordinates extends BaseElement {
    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    public Coordinates(GeoPoint point) {
        this.lat = point.getLatitude();
        this.lng = point.getLongitude();
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(lat, lng);
    }
}
