/*
 * Ride status attached to order details: an id that Gson maps straight onto the PreorderStatus
 * enum, plus display and popup texts.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.PreorderStatus;

public class RideStatus implements Serializable {
    @SerializedName("rideStatusId")
    public PreorderStatus rideStatusId;
    @SerializedName("rideStatusText")
    public String rideStatusText;
    @SerializedName("rideStatusPopupText")
    public String rideStatusPopupText;
}
