/*
 * State of a ride as the server reports it: stops, nearby cars, regular and discounted prices,
 * trip estimates, taxi info, a status string and an ETA. RouteResponse extends it with a route
 * polyline.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

public class RideInfo extends BaseElement {
    public TypedAddress[] getStops() {
        return stops;
    }

    @SerializedName("stops")
    private TypedAddress[] stops;

    @SerializedName("cars")
    private Car[] cars;

    @SerializedName("price")
    private Price[] price;

    @SerializedName("discountPrice")
    private Price[] discountPrice;

    /**
     * Each TripEstimate field is a nested object and stays null when the JSON omits it, so callers
     * check for null before reading times.
     */
    @SerializedName("distanceToUser")
    private TripEstimate distanceToUser;

    @SerializedName("distanceToDestination")
    private TripEstimate distanceToDestination;

    @SerializedName("travelled")
    private TripEstimate travelled;

    @SerializedName("taxiInfo")
    private TaxiInfo taxiInfo;

    @SerializedName("status")
    private String status;

    @SerializedName("eta")
    private TimeInfo eta;

    public Car[] getCars() {
        return cars;
    }

    public Price[] getDiscountPrice() {
        return discountPrice;
    }

    public TripEstimate getDistanceToDestination() {
        return distanceToDestination;
    }

    public TripEstimate getDistanceToUser() {
        return distanceToUser;
    }

    public Price[] getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public OrderStatus getStatusEnum() {
        // Status is kept as a plain string, so any value deserializes. It is converted to
        // OrderStatus on every call.
        return OrderStatus.fromString(status);
    }

    public TaxiInfo getTaxiInfo() {
        return taxiInfo;
    }
}
