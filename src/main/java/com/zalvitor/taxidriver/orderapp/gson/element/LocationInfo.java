/*
 * Pairs a city name with its coordinates, which nest as a "lat"/"lng" element under "location".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class LocationInfo extends BaseElement {
    @SerializedName("city")
    String city;

    @SerializedName("location")
    public Coordinates location;
}
