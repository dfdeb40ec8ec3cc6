/*
 * One planned order: an id, a route, regular and discounted price arrays, and its order details,
 * all public Gson fields.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class PreorderEntry extends BaseElement {
    @SerializedName("id")
    public Integer id;

    @SerializedName("route")
    public RouteDetails route;

    @SerializedName("price")
    public Price[] price;

    @SerializedName("discountPrice")
    public Price[] discountPrice;

    @SerializedName("advanced")
    public OrderDetails advanced;

}
