/*
 * Preorder states read from lower-case JSON strings such as "pending". UNKNOWN has no JSON name.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.google.gson.annotations.SerializedName;

public enum PreorderStatus {
    @SerializedName("pending")
    PENDING,
    @SerializedName("confirmed")
    CONFIRMED,
    @SerializedName("finished")
    FINISHED,
    @SerializedName("rejected")
    REJECTED,
    UNKNOWN
}
