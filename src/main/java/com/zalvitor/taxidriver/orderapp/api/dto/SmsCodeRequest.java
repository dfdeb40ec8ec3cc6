/*
 * Request body for code verification. It reuses PhoneNumberRequest, so the JSON carries the phone
 * under "PhoneNumber", adds the VerificationCode under "SMSCode", and includes the inherited user
 * and app data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.PhoneRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.VerificationCode;

public class SmsCodeRequest extends PhoneNumberRequest {
    @SerializedName("SMSCode")
    private final VerificationCode smsCode;

    public SmsCodeRequest(LanguageInfo languageInfo, PhoneRequest phoneRequest, VerificationCode verificationCode) {
        super(languageInfo, phoneRequest);
        this.smsCode = verificationCode;
    }
}
