/*
 * Ride info plus a route polyline read under the JSON key "route".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class RouteResponse extends RideInfo {
    @SerializedName("route")
    private Coordinates[] route;

    public Coordinates[] getRoute() {
        return route;
    }
}
