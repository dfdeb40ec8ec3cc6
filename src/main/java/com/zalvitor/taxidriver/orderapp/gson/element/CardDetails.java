/*
 * Public Gson fields for a stored card: token, card type (JSON key "type"), masked number and
 * expiration.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class CardDetails extends BaseElement {
    @SerializedName("token")
    public String token;

    @SerializedName("type")
    public String cardType;

    @SerializedName("mask")
    public String mask;

    @SerializedName("expiration")
    public String expiration;

}
