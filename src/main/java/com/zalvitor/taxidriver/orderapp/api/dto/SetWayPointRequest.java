/*
 * Request body that sends a single TypedAddress under "WayPoint", plus the inherited user and app
 * data. RouteRequest, by contrast, sends an array under "WayPoints".
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

public class SetWayPointRequest extends BaseUserRequest {
    @SerializedName("WayPoint")
    private final TypedAddress wayPoint;

    public SetWayPointRequest(LanguageInfo languageInfo, TypedAddress typedAddress) {
        super(languageInfo);
        this.wayPoint = typedAddress;
    }
}
