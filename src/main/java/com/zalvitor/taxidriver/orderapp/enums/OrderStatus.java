/*
 * Order states sent in JSON under their own names. fromString maps any null or unmatched string to
 * UNKNOWN, including one in a different case such as "searching".
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum OrderStatus {
    @SerializedName("SEARCHING")
    SEARCHING,
    @SerializedName("ALLOCATED")
    ALLOCATED,
    @SerializedName("ARRIVED")
    ARRIVED,
    @SerializedName("ONGOING")
    ONGOING,
    @SerializedName("PAYMENT_REQUEST")
    PAYMENT_REQUEST,
    @SerializedName("RATE")
    RATE,
    UNKNOWN;

    public static OrderStatus fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
