/*
 * Pairs a saved address with a zone status, storing the status as its enum name so that it
 * serializes as a plain string. The constructor needs a non-null status. getServiceType maps the
 * stored name back through ZoneStatus.fromString, while getType returns the raw string.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.ZoneStatus;

public class TypedAddress extends BaseElement {
    @SerializedName("type")
    private String type;

    @SerializedName("address")
    private SavedAddress address;

    public TypedAddress(ZoneStatus status, SavedAddress address) {
        this.type = status.name();
        this.address = address;
    }

    public SavedAddress getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public ZoneStatus getServiceType() {
        return ZoneStatus.fromString(type);
    }
}
