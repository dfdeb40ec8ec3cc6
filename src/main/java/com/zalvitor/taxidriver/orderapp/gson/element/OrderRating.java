/*
 * Request body carrying an integer rating and a comment, both set once in the constructor and
 * serialized by Gson.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class OrderRating extends BaseElement {
    @SerializedName("rating")
    int rating;

    @SerializedName("comment")
    String comment;

    public OrderRating(int rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }

}
