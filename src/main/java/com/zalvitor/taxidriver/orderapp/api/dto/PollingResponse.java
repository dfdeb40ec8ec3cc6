package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.PollingInfo;

/**
 * Response that carries polling data under "Polling".
 */
public class PollingResponse extends BaseResponse {
    @SerializedName("Polling")
    PollingInfo polling;

    public PollingInfo getPolling() {
        return this.polling;
    }
}
