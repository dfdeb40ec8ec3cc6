/*
 * Gson reply holding card details and a status string; getStatusEnum converts the status through
 * PaymentStatus.fromString, while getStatus returns the raw text.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.PaymentStatus;

public class CardStatusResponse extends BaseElement {
    @SerializedName("card")
    CardDetails card;

    @SerializedName("status")
    String status;

    public CardDetails getCard() {
        return card;
    }

    public String getStatus() {
        return status;
    }

    public PaymentStatus getStatusEnum() {
        return PaymentStatus.fromString(status);
    }
}
