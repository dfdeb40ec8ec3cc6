/*
 * Server reply that adds a "CardPoll" object, read as CardStatusResponse, to the common status
 * fields.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.CardStatusResponse;

public class CardPollResponse extends BaseResponse {
    @SerializedName("CardPoll")
    public CardStatusResponse cardPoll;
}
