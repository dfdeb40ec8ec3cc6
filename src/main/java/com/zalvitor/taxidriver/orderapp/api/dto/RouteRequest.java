/*
 * Request body that describes a trip. The waypoint array goes under "WayPoints" and the
 * OrderDetails under "Advanced", both stored as given, alongside the inherited user and app data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

/**
 * The class is not final, so RouteWithAdvancedRequest extends it with the same constructor
 * arguments.
 */
public class RouteRequest extends BaseUserRequest {
    @SerializedName("WayPoints")
    private final TypedAddress[] wayPoints;
    @SerializedName("Advanced")
    private final OrderDetails advanced;

    public RouteRequest(LanguageInfo languageInfo, TypedAddress[] wayPoints, OrderDetails orderDetails) {
        super(languageInfo);
        this.wayPoints = wayPoints;
        this.advanced = orderDetails;
    }
}
