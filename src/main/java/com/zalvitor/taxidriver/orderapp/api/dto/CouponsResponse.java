/*
 * Server reply listing coupons as Notice objects under "Coupons" in a public array.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Notice;

public class CouponsResponse extends BaseResponse {
    @SerializedName("Coupons")
    public Notice[] coupons;
}
