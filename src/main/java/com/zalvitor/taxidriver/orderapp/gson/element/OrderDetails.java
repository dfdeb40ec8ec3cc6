/*
 * Holds the settings of one order, which callers read and change through accessors and Gson reads
 * and writes as JSON. clone gives a shallow copy, so the copy shares the option array, car type,
 * time and ride status objects with the original. A change to an OrderOption through one copy
 * therefore shows in the other.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class OrderDetails extends BaseElement implements Cloneable {
    @SerializedName("carType")
    private CarType carType;

    @SerializedName("payment")
    private String payment;

    @SerializedName("comment")
    private String comment;

    @SerializedName("time")
    private TimeInfo time;

    @SerializedName("onboardCard")
    private String onboardCard;

    @SerializedName("orderOptions")
    private OrderOption[] orderOptions;

    @SerializedName("rideStatus")
    private RideStatus rideStatus;

    @SerializedName("visibleBeaconRegions")
    private String[] visibleBeaconRegions;

    public OrderDetails clone() {
        try {
            // super.clone copies each field by reference. The class implements Cloneable, so the
            // catch branch is not expected to run, and that branch is the only path that returns
            // null.
            return (OrderDetails) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CarType getCarType() {
        return carType;
    }

    public String getComment() {
        return comment;
    }

    public OrderOption[] getOrderOptions() {
        return orderOptions;
    }

    public String getPayment() {
        return payment;
    }

    public RideStatus getRideStatus() {
        return rideStatus;
    }

    public TimeInfo getTime() {
        return time;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTime(TimeInfo time) {
        this.time = time;
    }

    public void setTimeMillis(Long time) {
        // A null value clears the time. Any other value is wrapped in a new TimeInfo, so 60000L
        // becomes new TimeInfo(60000L).
        this.time = time == null ? null : new TimeInfo(time);
    }

    public void setOrderOptions(OrderOption[] orderOptions) {
        this.orderOptions = orderOptions;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setVisibleBeaconRegions(String[] regions) {
        this.visibleBeaconRegions = regions;
    }
}
