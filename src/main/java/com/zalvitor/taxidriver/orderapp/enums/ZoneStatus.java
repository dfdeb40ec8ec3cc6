/*
 * Zone statuses keyed by identical JSON names. fromString returns UNKNOWN for null or unmatched
 * input, so callers get a value instead of an exception.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum ZoneStatus {
    @SerializedName("R_START")
    R_START,
    @SerializedName("R_STOP")
    R_STOP,
    @SerializedName("R_END")
    R_END,
    @SerializedName("P_VALID")
    P_VALID,
    @SerializedName("P_RESTRICTED")
    P_RESTRICTED,
    UNKNOWN;

    public static ZoneStatus fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
