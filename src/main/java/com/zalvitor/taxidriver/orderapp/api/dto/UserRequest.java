/*
 * Request body that sends a UserProfile under "User" alongside the inherited "UserId" and app and
 * device data.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.UserProfile;

public class UserRequest extends BaseUserRequest {
    @SerializedName("User")
    private final UserProfile user;

    public UserRequest(LanguageInfo languageInfo, UserProfile userProfile) {
        super(languageInfo);
        this.user = userProfile;
    }
}
