/*
 * Holds a trip's distance and estimated time. getDistanceText divides the distance by 1000 and
 * prints one decimal in the default locale, so 12345 gives "12.3 km".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class TripEstimate extends BaseElement {
    @SerializedName("distance")
    private double distance;

    @SerializedName("estimatedTime")
    private double estimatedTime;

    public String getDistanceText() {
        return String.format(Locale.getDefault(), "%.1f km", distance / 1000);
    }

    public double getEstimatedTime() {
        return estimatedTime;
    }
}
