/*
 * Adds the caller's LanguageInfo, serialized under "UserId", to the app and device data inherited
 * from AppInfoMessage.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class BaseUserRequest extends AppInfoMessage {
    @SerializedName("UserId")
    private final LanguageInfo userId;

    public BaseUserRequest(LanguageInfo languageInfo) {
        this.userId = languageInfo;
    }
}
