/*
 * Recursive description tree: each node has an id, a title, content blocks and child nodes. @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GsonDescription extends BaseElement {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("body")
    public BlockContent[] body;
    @SerializedName("subs")
    public GsonDescription[] subs;
}
