/*
 * Common base for server replies. Gson fills "AppStatus" and "Message". The helper methods turn a
 * missing status into default answers instead of a NullPointerException.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;
import com.zalvitor.taxidriver.orderapp.gson.element.ActionResult;
import com.zalvitor.taxidriver.orderapp.gson.element.AlertMessage;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseElement;

public class BaseResponse extends BaseElement {
    @SerializedName("AppStatus")
    public ActionResult appStatus;
    @SerializedName("Message")
    public AlertMessage message;

    /**
     * A reply with no "AppStatus" reports UNKNOWN, never null.
     */
    public ActionType getStatus() {
        return appStatus == null ? ActionType.UNKNOWN : appStatus.getActionType();
    }

    /**
     * The key is returned only when isSuccess holds, and isSuccess also ensures appStatus is
     * non-null before it is dereferenced.
     */
    public String getKey() {
        return isSuccess() ? this.appStatus.getKey() : null;
    }

    public boolean hasMessage() {
        return this.message != null;
    }

    /**
     * Success means the status carries a key. It is checked apart from isOk, so the two results
     * can differ.
     */
    public boolean isSuccess() {
        return appStatus != null && appStatus.hasKey();
    }

    public boolean hasUrl() {
        return appStatus != null && !TextUtils.isEmpty(appStatus.getUrl());
    }

    /**
     * Depends only on isOk of "AppStatus"; a missing status is never OK.
     */
    public boolean isOk() {
        return appStatus != null && appStatus.isOk();
    }
}
