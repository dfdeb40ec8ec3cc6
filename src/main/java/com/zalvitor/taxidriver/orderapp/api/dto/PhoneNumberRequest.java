/*
 * Request body that sends a PhoneRequest under "PhoneNumber". SmsCodeRequest extends it, so the
 * code request carries the same phone field and the inherited user and app data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.PhoneRequest;

public class PhoneNumberRequest extends BaseUserRequest {
    @SerializedName("PhoneNumber")
    private final PhoneRequest phoneNumber;

    public PhoneNumberRequest(LanguageInfo languageInfo, PhoneRequest phoneRequest) {
        super(languageInfo);
        this.phoneNumber = phoneRequest;
    }
}
