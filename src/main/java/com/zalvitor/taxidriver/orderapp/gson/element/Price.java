/*
 * A price amount with a fracture integer and a preformatted display string; Gson sets the fields
 * and the getters only read them.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class Price extends BaseElement {
    public String getFormatted() {
        return formatted;
    }

    public int getFracture() {
        return fracture;
    }

    public double getPrice() {
        return price;
    }

    @SerializedName("price")
    double price;

    @SerializedName("fracture")
    int fracture;

    @SerializedName("formatted")
    String formatted;
}
