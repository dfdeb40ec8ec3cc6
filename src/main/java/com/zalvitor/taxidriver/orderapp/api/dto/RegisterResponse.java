/*
 * Server reply whose "RegisterInfo" object is read as ClientInfo into a public field.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.ClientInfo;

public class RegisterResponse extends BaseResponse {
    @SerializedName("RegisterInfo")
    public ClientInfo registerInfo;
}
