package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a language id with its locale string.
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
