package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * Sends only a code string; the coupon request wraps its code in it.
 */
public class ErrorResponse {
    @SerializedName("code")
    String code;

    public ErrorResponse(String code) {
        this.code = code;
    }
}
