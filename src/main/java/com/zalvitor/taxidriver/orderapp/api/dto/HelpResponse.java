/*
 * Server reply whose "Help" object, read as HelpInfo, is exposed as a public field.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.HelpInfo;

public class HelpResponse extends BaseResponse {
    @SerializedName("Help")
    public HelpInfo help;
}
