/*
 * A typed content block of a description body; getBlockType maps the raw type string to a
 * MessageType, while getType returns it unchanged.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.enums.MessageType;

public class BlockContent extends BaseElement {
    @SerializedName("type")
    private String type;

    @SerializedName("content")
    public String content;

    public String getType() {
        return type;
    }

    public MessageType getBlockType() {
        return MessageType.fromString(type);
    }
}
