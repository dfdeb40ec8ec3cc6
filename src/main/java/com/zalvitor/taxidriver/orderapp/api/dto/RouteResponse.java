/*
 * Server reply for a route quote. Gson fills the prices from "Price", the route from "Route" and
 * the taxi offers from "RouteDetail". The getters return these as stored, so any of them is null
 * when its key is absent from the JSON.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TaxiOffer;

public class RouteResponse extends BaseResponse {
    @SerializedName("Price")
    Price[] prices;
    @SerializedName("Route")
    RouteDetails route;
    /**
     * "RouteDetail" holds the taxi offers; the RouteDetails type sits under "Route".
     */
    @SerializedName("RouteDetail")
    TaxiOffer[] taxiOffers;

    public Price[] getPrices() {
        return this.prices;
    }

    public RouteDetails getRoute() {
        return this.route;
    }

    public TaxiOffer[] getTaxiOffers() {
        return this.taxiOffers;
    }
}
