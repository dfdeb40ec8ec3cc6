/*
 * Server reply that adds the "AppSettings" object, read as OrderSettings, to the common status
 * fields.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderSettings;

public class AppSettingsResponse extends BaseResponse {
    @SerializedName("AppSettings")
    public OrderSettings appSettings;
}
