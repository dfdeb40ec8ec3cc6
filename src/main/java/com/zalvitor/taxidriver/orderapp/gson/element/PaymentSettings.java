/*
 * One payment method entry with detail, method and type strings, filled by Gson and readable only
 * through getters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class PaymentSettings extends BaseElement {

    public String getDetail() {
        return detail;
    }

    @SerializedName("detail")
    String detail;

    public String getMethod() {
        return method;
    }

    @SerializedName("method")
    String method;

    public String getType() {
        return type;
    }

    @SerializedName("type")
    String type;
}
