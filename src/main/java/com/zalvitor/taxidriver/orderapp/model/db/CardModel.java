/*
 * One row of the cards table. Every field has a Lombok getter, but only cardId has a setter, which
 * readCard uses after construction. A cardId of 0 makes insertion assign a fresh id.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import lombok.Getter;
import lombok.Setter;

public class CardModel {
    @Getter
    @Setter
    private long cardId;

    @Getter
    private String token;

    @Getter
    private String mask;

    @Getter
    private String exp;

    @Getter
    private String type;

    @Getter
    private String cardType;

    public CardModel(String token, String mask, String exp, String type, String cardType) {
        this.token = token;
        this.mask = mask;
        this.exp = exp;
        this.type = type;
        this.cardType = cardType;
    }
}
