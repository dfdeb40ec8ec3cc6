/*
 * A notice with a title, a description and an expiration time, all public fields filled by Gson.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class Notice extends BaseElement {
    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("expiration")
    public TimeInfo expiration;
}
