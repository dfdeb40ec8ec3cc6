/*
 * Vehicle details for display: make, image, car type and plate, all public fields filled by Gson.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class VehicleInfo extends BaseElement {
    @SerializedName("make")
    public String make;

    @SerializedName("image")
    public String image;

    @SerializedName("carType")
    public CarType carType;

    @SerializedName("plate")
    public String plate;

}
