/*
 * Holds two notification preferences that arrive as booleans and are stored as 1 or 0, so the JSON
 * carries integers. For example, (true, false) becomes notification 1 and emailReport 0.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class NotificationSettings extends BaseElement {
    @SerializedName("notification")
    int notification;

    @SerializedName("emailReport")
    int emailReport;

    public NotificationSettings(boolean notification, boolean emailReport) {
        this.notification = notification ? 1 : 0;
        this.emailReport = emailReport ? 1 : 0;
    }
}
