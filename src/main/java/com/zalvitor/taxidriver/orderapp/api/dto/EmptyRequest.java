/*
 * Request body with only the inherited "UserId" and app-data fields and none of its own.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class EmptyRequest extends BaseUserRequest {
    public EmptyRequest(LanguageInfo languageInfo) {
        super(languageInfo);
    }
}
