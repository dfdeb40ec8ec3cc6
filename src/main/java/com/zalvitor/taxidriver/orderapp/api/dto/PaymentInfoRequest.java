/*
 * Request body that reports a card payment result under "PaymentInfo", holding the
 * CardPaymentResult as given, next to the "UserId" and app-data fields from BaseUserRequest.
 */
package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.CardPaymentResult;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

public class PaymentInfoRequest extends BaseUserRequest {
    @SerializedName("PaymentInfo")
    private final CardPaymentResult paymentInfo;

    public PaymentInfoRequest(LanguageInfo languageInfo, CardPaymentResult cardPaymentResult) {
        super(languageInfo);
        this.paymentInfo = cardPaymentResult;
    }
}
