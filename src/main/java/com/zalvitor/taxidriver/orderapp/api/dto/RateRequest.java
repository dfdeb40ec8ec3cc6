/*
 * Request body that sends an OrderRating under "Rate" together with the inherited "UserId" and app
 * and device data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderRating;

public class RateRequest extends BaseUserRequest {
    @SerializedName("Rate")
    private final OrderRating rate;

    public RateRequest(LanguageInfo languageInfo, OrderRating orderRating) {
        super(languageInfo);
        this.rate = orderRating;
    }
}
