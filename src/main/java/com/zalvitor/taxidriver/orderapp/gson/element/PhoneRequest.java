/*
 * Request body that sends a phone number under the JSON key "number"; the value is fixed at
 * construction.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class PhoneRequest extends BaseElement {
    @SerializedName("number")
    private String number;

    public PhoneRequest(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
