package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.CommentTextRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

/**
 * Request that sends an order id and a comment under "Comment".
 */
public class CommentRequest extends BaseUserRequest {
    @SerializedName("Comment")
    private final CommentTextRequest comment;

    public CommentRequest(LanguageInfo languageInfo, String orderId, String comment) {
        super(languageInfo);
        // The order id and the comment are wrapped together in one CommentTextRequest.
        this.comment = new CommentTextRequest(orderId, comment);
    }
}
