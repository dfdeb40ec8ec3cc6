/*
 * Wraps one email string so that it serializes as an object keyed "email".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class EmailInfo extends BaseElement {
    @SerializedName("email")
    String email;

    public EmailInfo(String email) {
        this.email = email;
    }
}
