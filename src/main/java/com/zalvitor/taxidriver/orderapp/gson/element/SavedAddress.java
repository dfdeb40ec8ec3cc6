/*
 * An address the user saved: detailed and plain forms, coordinates, a favorite flag, a place id
 * and a source.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class SavedAddress extends BaseElement {

    public ItemInfo getDetailedAddress() {
        return detailedAddress;
    }

    @SerializedName("detailedAddress")
    private ItemInfo detailedAddress;

    public Address getAddress() {
        return address;
    }

    @SerializedName("address")
    private Address address;

    @SerializedName("location")
    private Coordinates location;

    @SerializedName("favorite")
    private int favorite;

    @SerializedName("placeId")
    private String placeId;

    @SerializedName("source")
    private String source;

    public Coordinates getLocation() {
        return location;
    }

    public boolean isFavorite() {
        // The favorite field is an integer flag. Only exactly 1 counts, so 0, 2 or a missing field
        // all read as not favorite.
        return favorite == 1;
    }
}
