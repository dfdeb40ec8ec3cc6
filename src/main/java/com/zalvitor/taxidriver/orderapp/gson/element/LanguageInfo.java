package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs the user's id with the device language; requests send it as "UserId".
 */
public class LanguageInfo extends BaseElement {
    @SerializedName("id")
    String id;

    @SerializedName("locale")
    String locale;

    public LanguageInfo(String id, String locale) {
        this.id = id;
        this.locale = locale;
    }
}
