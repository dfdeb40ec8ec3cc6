/*
 * Request body that sends a token under "SumupCreateTokenResult" as a plain JSON string, not a
 * nested object, plus the inherited user fields.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class SumupTokenRequest extends BaseUserRequest {
    @SerializedName("SumupCreateTokenResult")
    private final String sumupToken;

    public SumupTokenRequest(LanguageInfo languageInfo, String token) {
        super(languageInfo);
        this.sumupToken = token;
    }
}
