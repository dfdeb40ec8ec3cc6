/*
 * An offer for a ride: an id, regular and discounted prices, availability and pickup time.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class TaxiOffer {
    @SerializedName("id")
    String id;

    @SerializedName("price")
    Price[] price;

    @SerializedName("discountPrice")
    Price[] discountPrice;

    @SerializedName("isAvailable")
    int isAvailable;

    @SerializedName("pickupTime")
    TimeInfo pickupTime;

    public Price[] getDiscountPrice() {
        return discountPrice;
    }

    public TimeInfo getPickupTime() {
        return pickupTime;
    }

    public Price[] getPrice() {
        return price;
    }

    public boolean isAvailable() {
        // Availability arrives as an integer. Only 1 means available, and a missing field defaults
        // to 0, which reads as unavailable.
        return isAvailable == 1;
    }
}
