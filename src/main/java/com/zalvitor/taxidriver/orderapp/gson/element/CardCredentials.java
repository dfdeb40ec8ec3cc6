/*
 * Payload pairing a card number and a PIN, written to JSON as "cardnumber" and "pin". It exposes
 * no getters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class CardCredentials extends BaseElement {
    @SerializedName("cardnumber")
    String cardNumber;

    @SerializedName("pin")
    String pin;

    public CardCredentials(String cardNumber, String pin) {
        this.cardNumber = cardNumber;
        this.pin = pin;
    }
}
