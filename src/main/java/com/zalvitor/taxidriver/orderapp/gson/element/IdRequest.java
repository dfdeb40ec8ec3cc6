/*
 * Request body that sends a numeric id under "id"; the boxed Integer allows null.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class IdRequest extends BaseElement {
    @SerializedName("id")
    Integer numericId;

    public IdRequest(Integer numericId) {
        this.numericId = numericId;
    }
}
