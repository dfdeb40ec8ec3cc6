/*
 * Request body that pairs an order id with comment text; the id is sent under the JSON key "id".
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class CommentTextRequest extends BaseElement {
    @SerializedName("id")
    String orderId;

    @SerializedName("comment")
    String comment;

    public CommentTextRequest(String orderId, String comment) {
        this.orderId = orderId;
        this.comment = comment;
    }
}
