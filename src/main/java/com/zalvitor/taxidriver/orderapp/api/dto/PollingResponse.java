/*
 * Server reply whose "Polling" object is read as the gson.element RouteResponse, not the dto one,
 * and returned by getPolling.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteResponse;

public class PollingResponse extends BaseResponse {
    @SerializedName("Polling")
    RouteResponse polling;

    public RouteResponse getPolling() {
        return this.polling;
    }
}
