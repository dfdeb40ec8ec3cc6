/*
 * Holds a server reply to an action, filled by Gson from its status, action, key and url fields.
 * Callers test isOk and hasKey, and getActionType maps the raw action text to an ActionType.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;

public class ActionResult {
    @SerializedName("status")
    private String status;

    @SerializedName("action")
    private String action;

    @SerializedName("key")
    private String key;

    @SerializedName("url")
    private String url;

    public ActionType getActionType() {
        return ActionType.fromString(action);
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasKey() {
        return !TextUtils.isEmpty(key);
    }

    public boolean isOk() {
        // The comparison is case-sensitive and tolerates null, so a missing status or "ok" gives
        // false.
        return "OK".equals(status);
    }

}
