/*
 * Sends a single verification code string under the JSON key "code".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class VerificationCode extends BaseElement {
    @SerializedName("code")
    String code;

    public VerificationCode(String code) {
        this.code = code;
    }
}
