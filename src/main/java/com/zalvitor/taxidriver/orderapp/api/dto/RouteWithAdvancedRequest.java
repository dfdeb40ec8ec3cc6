/*
 * Request body with exactly the same shape as RouteRequest. It passes its waypoints, details and
 * user info straight to the parent constructor.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

public class RouteWithAdvancedRequest extends RouteRequest {
    public RouteWithAdvancedRequest(LanguageInfo languageInfo, TypedAddress[] wayPoints, OrderDetails orderDetails) {
        super(languageInfo, wayPoints, orderDetails);
    }
}
