/*
 * Message kinds whose JSON names match the constants. fromString returns UNKNOWN for a null or
 * unmatched name instead of throwing.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum MessageType {
    @SerializedName("TEXT")
    TEXT,
    @SerializedName("COMMENT")
    COMMENT,
    @SerializedName("LINK")
    LINK,
    UNKNOWN;

    public static MessageType fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
