/*
 * A location plus a direction value, both set by Gson; direction is 0 when the JSON leaves it out.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class HeadingPosition extends BaseElement {
    public double getDirection() {
        return direction;
    }

    public Coordinates getLocation() {
        return location;
    }

    @SerializedName("location")
    Coordinates location;

    @SerializedName("direction")
    double direction;
}
