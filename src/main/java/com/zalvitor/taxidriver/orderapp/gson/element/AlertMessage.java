/*
 * Gson shape of an alert: type, title and message, each mapped to the JSON key of the same name.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class AlertMessage extends BaseElement {
    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;
}
