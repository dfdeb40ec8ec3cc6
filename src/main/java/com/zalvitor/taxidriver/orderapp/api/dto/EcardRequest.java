/*
 * Request body that sends the given card credentials under "Ecard", together with the "UserId" and
 * app-data fields from BaseUserRequest.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.CardCredentials;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class EcardRequest extends BaseUserRequest {
    @SerializedName("Ecard")
    CardCredentials ecard;

    public EcardRequest(LanguageInfo languageInfo, CardCredentials cardCredentials) {
        super(languageInfo);
        this.ecard = cardCredentials;
    }
}
