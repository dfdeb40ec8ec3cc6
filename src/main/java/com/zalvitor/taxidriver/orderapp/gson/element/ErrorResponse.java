package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * Sends only an error code string.
 */
public class ErrorResponse {
    @SerializedName("code")
    String code;

    public ErrorResponse(String code) {
        this.code = code;
    }
}
