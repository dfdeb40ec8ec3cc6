package com.zalvitor.taxidriver.orderapp.gson.element.device;

import com.google.gson.annotations.SerializedName;

/**
 * A beacon region from the app settings (region name and beacon uuid); it does not extend
 * BaseElement, so toString is not the serialized form.
 */
public class DeviceInfo {
    @SerializedName("region")
    private String region;

    @SerializedName("uuid")
    private String uuid;

    public String getRegion() {
        return region;
    }

    public String getUuid() {
        return uuid;
    }
}
