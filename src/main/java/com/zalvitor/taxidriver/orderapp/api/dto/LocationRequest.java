/*
 * Request body that sends Coordinates built by the caller under "Location", plus the inherited
 * user and app data. LocationUpdateRequest instead builds its Coordinates from a GeoPoint.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class LocationRequest extends BaseUserRequest {
    @SerializedName("Location")
    Coordinates location;

    public LocationRequest(LanguageInfo languageInfo, Coordinates coordinates) {
        super(languageInfo);
        this.location = coordinates;
    }
}
