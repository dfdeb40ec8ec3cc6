/*
 * Payment outcomes matched to identical JSON strings. fromString catches the exception valueOf
 * throws for a null or unknown name and returns UNKNOWN.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum PaymentStatus {
    @SerializedName("SUCCESS")
    SUCCESS,
    @SerializedName("FAILED")
    FAILED,
    @SerializedName("PENDING")
    PENDING,
    UNKNOWN;

    public static PaymentStatus fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
