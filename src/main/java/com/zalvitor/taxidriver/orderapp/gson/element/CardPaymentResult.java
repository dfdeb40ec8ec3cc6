/*
 * Carries a card payment outcome as status, card type and token; it has no getters, so its fields
 * are read only when Gson serializes it.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class CardPaymentResult {
    @SerializedName("status")
    private String status;

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("token")
    private String token;

    public CardPaymentResult(String status, String cardType, String token) {
        this.status = status;
        this.cardType = cardType;
        this.token = token;
    }
}
