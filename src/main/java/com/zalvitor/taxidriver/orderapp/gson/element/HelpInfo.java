/*
 * Help content: an array of FAQ descriptions under "faq" and one terms description under "term".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class HelpInfo extends BaseElement {
    @SerializedName("faq")
    public GsonDescription[] faq;

    @SerializedName("term")
    public GsonDescription term;
}
