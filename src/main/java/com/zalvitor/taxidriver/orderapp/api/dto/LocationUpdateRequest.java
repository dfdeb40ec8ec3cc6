/*
 * Request body that sends a position under "Location". It converts the caller's GeoPoint into
 * Coordinates when constructed, so the JSON has the same Coordinates shape that LocationRequest
 * sends.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;

public class LocationUpdateRequest extends BaseUserRequest {
    @SerializedName("Location")
    private final Coordinates location;

    public LocationUpdateRequest(LanguageInfo languageInfo, GeoPoint geoPoint) {
        super(languageInfo);
        this.location = new Coordinates(geoPoint);
    }
}
