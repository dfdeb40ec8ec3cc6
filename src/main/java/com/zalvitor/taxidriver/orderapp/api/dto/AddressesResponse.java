/*
 * Server reply with typed addresses under "Addresses" and coordinates under "PickupZone", on top
 * of BaseResponse's status and message; only the addresses have a getter.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

public class AddressesResponse extends BaseResponse {
    @SerializedName("Addresses")
    TypedAddress[] addresses;
    @SerializedName("PickupZone")
    Coordinates[] pickupZones;

    public TypedAddress[] getAddresses() {
        return this.addresses;
    }
}
