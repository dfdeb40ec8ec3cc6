/*
 * Server reply listing the user's preorders and past rides as two public arrays.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class OrdersResponse extends BaseElement {
    @SerializedName("preorders")
    public PreorderEntry[] preorders;

    @SerializedName("history")
    public RideDetails[] history;

}
