/*
 * Describes the client app to the server: fixed OS, version and company strings, the creation time
 * in milliseconds and the push token from AppPrefs.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;

public class AppInfo extends BaseElement {
    @SerializedName("osType")
    private String osType = "Android";

    @SerializedName("appVersion")
    private String appVersion = "10.7.29";

    @SerializedName("protocolVersion")
    private String protocolVersion = "10.7.29";

    @SerializedName("company")
    private String company = "presov.halotaxi";

    /**
     * Both this value and the push token are read once, when the object is built.
     */
    @SerializedName("timestamp")
    private long timestamp = System.currentTimeMillis();

    @SerializedName("pushToken")
    private String pushToken = AppPrefs.getToken();
}
