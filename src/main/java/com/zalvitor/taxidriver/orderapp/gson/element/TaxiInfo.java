/*
 * Groups a ride's driver and vehicle under the keys "driver" and "car".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class TaxiInfo extends BaseElement {
    @SerializedName("driver")
    public Driver driver;

    @SerializedName("car")
    public VehicleInfo car;
}
