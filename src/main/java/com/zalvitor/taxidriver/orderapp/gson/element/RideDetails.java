/*
 * Aggregates one ride's data as Gson reads it: the route, the price and the discounted price as
 * arrays of Price, the taxi's driver and car, the time and the ride status, each under its own
 * key.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class RideDetails extends BaseElement {
    @SerializedName("route")
    public RouteDetails route;

    @SerializedName("price")
    public Price[] price;

    @SerializedName("discountPrice")
    public Price[] discountPrice;

    @SerializedName("taxiInfo")
    public TaxiInfo taxiInfo;

    @SerializedName("time")
    public TimeInfo time;

    @SerializedName("rideStatus")
    public RideStatus rideStatus;
}
