/*
 * Request body that identifies an order: the Integer id is wrapped in an IdRequest and sent under
 * "Id" with the inherited user and app data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.IdRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class OrderIdRequest extends BaseUserRequest {
    @SerializedName("Id")
    IdRequest orderId;

    public OrderIdRequest(LanguageInfo languageInfo, Integer id) {
        super(languageInfo);
        this.orderId = new IdRequest(id);
    }
}
