/*
 * Server reply whose "Rides" object is read as OrdersResponse into a public field.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.OrdersResponse;

public class RidesResponse extends BaseResponse {
    @SerializedName("Rides")
    public OrdersResponse rides;
}
