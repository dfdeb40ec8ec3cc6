/*
 * One selectable order or car option from the server: a title, a list of value strings and the
 * index of the chosen value, plus type, image, description and passenger count. It implements
 * Serializable, and setSelected is its only mutator.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderOption implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("values")
    private String[] values;

    /**
     * Index into values. It is not range-checked here and defaults to 0 when the JSON omits it.
     */
    @SerializedName("selected")
    private int selected;

    @SerializedName("type")
    private String type;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("description")
    private String description;

    /**
     * Boxed, so a missing passenger count stays null instead of 0.
     */
    @SerializedName("passengers")
    private Integer passengers;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getPassengers() {
        return passengers;
    }

    public int getSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String[] getValues() {
        return values;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
