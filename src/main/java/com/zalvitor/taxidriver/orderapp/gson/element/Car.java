/*
 * A car from the server with its id, type, heading position and trip estimate, all filled by Gson.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class Car extends BaseElement {
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private CarType type;

    @SerializedName("position")
    private HeadingPosition position;

    @SerializedName("distance")
    private TripEstimate distance;

    public TripEstimate getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public HeadingPosition getPosition() {
        return position;
    }

    public String getTypeName() {
        // Gives an empty string when the type object is absent, but a present CarType can still
        // return null.
        return type == null ? "" : type.getType();
    }
}
