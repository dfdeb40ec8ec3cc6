package com.zalvitor.taxidriver.orderapp.api.dto;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.gson.element.CommentTextRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;

/**
 * Request that sends a comment's text and detail under "Comment".
 */
public class CommentRequest extends BaseUserRequest {
    @SerializedName("Comment")
    private final CommentTextRequest comment;

    public CommentRequest(LanguageInfo languageInfo, String text, String detail) {
        super(languageInfo);
        // Text and detail are wrapped together in one CommentTextRequest.
        this.comment = new CommentTextRequest(text, detail);
    }
}
