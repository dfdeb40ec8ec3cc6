/*
 * Server reply whose "ServicePoints" array is read as LocationInfo entries into a public field.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LocationInfo;

public class ServicePointsResponse extends BaseResponse {
    @SerializedName("ServicePoints")
    public LocationInfo[] servicePoints;
}
