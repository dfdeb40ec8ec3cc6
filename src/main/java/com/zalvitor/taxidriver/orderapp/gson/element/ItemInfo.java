/*
 * Titled information entry whose body text is under "info", plus a private "type" string.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class ItemInfo extends BaseElement {
    @SerializedName("title")
    public String title;

    @SerializedName("info")
    public String info;

    @SerializedName("type")
    private String type;
}
