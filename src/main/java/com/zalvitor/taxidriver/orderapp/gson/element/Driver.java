/*
 * Driver section of a ride: name, numeric rating, an image string and a nested phone element, each
 * filled by Gson from its matching key.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class Driver extends BaseElement {
    @SerializedName("name")
    public String name;

    @SerializedName("rating")
    public float rating;

    @SerializedName("image")
    public String image;

    @SerializedName("phone")
    public PhoneRequest phone;
}
