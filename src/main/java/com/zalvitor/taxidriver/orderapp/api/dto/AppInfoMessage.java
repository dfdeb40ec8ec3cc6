/*
 * Base for request bodies: each instance starts with its own new AppInfo, serialized under
 * "AppAndDeviceData", so subclasses do not have to set it.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.AppInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseElement;

public class AppInfoMessage extends BaseElement {
    @SerializedName("AppAndDeviceData")
    AppInfo appAndDeviceData = new AppInfo();
}
