/*
 * Payment methods named by the same strings in JSON. fromString turns null or unknown text into
 * UNKNOWN instead of letting valueOf throw.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum PaymentMethod {
    @SerializedName("TAXICARD")
    TAXICARD,
    @SerializedName("BANKCARD")
    BANKCARD,
    @SerializedName("CASH")
    CASH,
    UNKNOWN;

    public static PaymentMethod fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
