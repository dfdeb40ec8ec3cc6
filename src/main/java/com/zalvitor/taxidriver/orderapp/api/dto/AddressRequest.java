/*
 * Request body that adds one Address under "FormattedAddress" to the "UserId" and app-data fields
 * inherited from BaseUserRequest.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class AddressRequest extends BaseUserRequest {
    @SerializedName("FormattedAddress")
    Address formattedAddress;

    public AddressRequest(LanguageInfo languageInfo, Address address) {
        super(languageInfo);
        this.formattedAddress = address;
    }
}
