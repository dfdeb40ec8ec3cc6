/*
 * Route of a preorder: its stops, the polyline as a coordinate array and a trip estimate. Gson
 * fills them, and they are read only through getters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class RouteDetails extends BaseElement {
    public TripEstimate getDistance() {
        return distance;
    }

    public Coordinates[] getRoute() {
        return route;
    }

    public TypedAddress[] getStops() {
        return stops;
    }

    @SerializedName("stops")
    private TypedAddress[] stops;

    @SerializedName("route")
    private Coordinates[] route;

    @SerializedName("distance")
    private TripEstimate distance;
}
