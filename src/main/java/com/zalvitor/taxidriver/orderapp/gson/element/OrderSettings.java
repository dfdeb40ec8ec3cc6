/*
 * Region-level settings from the server that shape ordering: a default location, car and order
 * option lists, payment methods, beacon regions, and switches for preorders and forced
 * destinations. The switches arrive as strings and become booleans by comparison with "ON".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.device.DeviceInfo;

public class OrderSettings {
    @SerializedName("region")
    private String region;

    @SerializedName("location")
    private Coordinates location;

    @SerializedName("carOptions")
    private OrderOption[] carOptions;

    @SerializedName("orderOptions")
    private OrderOption[] orderOptions;

    @SerializedName("paymentSettings")
    private PaymentSettings[] paymentSettings;

    @SerializedName("preorderDisabled")
    private String preorderDisabled;

    @SerializedName("beaconRegions")
    private DeviceInfo[] beaconRegions;

    /**
     * Boxed Integer, so it is null when the server sends no minimum. getMinimumPreorderTime drops
     * the unit from its name, but the value is still in minutes.
     */
    @SerializedName("minimumPreorderTimeInMinutes")
    private Integer minimumPreorderTimeInMinutes;

    @SerializedName("forcedDestination")
    private String forcedDestination;

    public DeviceInfo[] getBeaconRegions() {
        return beaconRegions;
    }

    public OrderOption[] getCarOptions() {
        return carOptions;
    }

    public Coordinates getLocation() {
        return location;
    }

    public Integer getMinimumPreorderTime() {
        return minimumPreorderTimeInMinutes;
    }

    public OrderOption[] getOrderOptions() {
        return orderOptions;
    }

    public PaymentSettings[] getPaymentSettings() {
        return paymentSettings;
    }

    public String getRegion() {
        return region;
    }

    public boolean isPreorderDisabled() {
        // Only the exact text "ON" counts. Null, "on" or "OFF" all give false, so a missing field
        // leaves preorders enabled.
        return "ON".equals(preorderDisabled);
    }

    public boolean isForcedDestinationOn() {
        return "ON".equals(forcedDestination);
    }
}
