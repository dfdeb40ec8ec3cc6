/*
 * Carries a single address string as a JSON element under the key "address", readable through its
 * getter.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class Address extends BaseElement {
    @SerializedName("address")
    private String address;

    public Address(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
