/*
 * Holds a card's token, mask and expiry exactly as the constructor got them, with getters only; id
 * alone has a setter and stays null until set.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import lombok.Getter;
import lombok.Setter;

/**
 * Row of the older tbl_card table.
 */
public class OldCardModel {
    @Getter
    @Setter
    private Long id;

    @Getter
    private String token;

    @Getter
    private String mask;

    @Getter
    private String expDate;

    public OldCardModel(String token, String mask, String expDate) {
        this.token = token;
        this.mask = mask;
        this.expDate = expDate;
    }
}
