/*
 * Client name (JSON key "client") and a url, both filled by Gson.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class ClientInfo extends BaseElement {
    @SerializedName("client")
    public String clientName;

    @SerializedName("url")
    public String url;

}
