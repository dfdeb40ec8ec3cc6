/*
 * Server reply with a "Cars" array. hasCars treats both a missing array and an empty one as having
 * no cars.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;

public class CarsResponse extends BaseResponse {
    @SerializedName("Cars")
    Car[] cars;

    public Car[] getCars() {
        return this.cars;
    }

    public boolean hasCars() {
        return cars != null && cars.length > 0;
    }
}
