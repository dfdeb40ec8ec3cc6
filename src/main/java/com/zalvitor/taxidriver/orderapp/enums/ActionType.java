/*
 * Action codes carried in server statuses. Each constant except UNKNOWN maps to the JSON string of
 * the same name.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum ActionType {
    @SerializedName("NOTHING")
    NOTHING,
    @SerializedName("MESSAGE")
    MESSAGE,
    @SerializedName("START")
    START,
    @SerializedName("RESTART")
    RESTART,
    @SerializedName("REGISTER_USER")
    REGISTER_USER,
    @SerializedName("GET_USER_DATA")
    GET_USER_DATA,
    @SerializedName("START_POLLING")
    START_POLLING,
    @SerializedName("SHOW_PREORDERS")
    SHOW_PREORDERS,
    UNKNOWN;

    /**
     * valueOf is case-sensitive and throws on a null or unmatched name, and both cases fall back
     * here; for example "START" gives START but "start" gives UNKNOWN.
     */
    public static ActionType fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
