/*
 * Request body that sends a coupon code under "Coupon", wrapping the code string in an
 * ErrorResponse object, alongside the inherited user and app data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.ErrorResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class CouponRequest extends BaseUserRequest {
    @SerializedName("Coupon")
    private final ErrorResponse coupon;

    public CouponRequest(LanguageInfo languageInfo, String code) {
        super(languageInfo);
        this.coupon = new ErrorResponse(code);
    }
}
