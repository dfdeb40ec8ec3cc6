/*
 * Pairs a car type name with a url; it can be built by hand or by Gson, and only the name has a
 * getter.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class CarType extends BaseElement {
    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    public CarType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }
}
