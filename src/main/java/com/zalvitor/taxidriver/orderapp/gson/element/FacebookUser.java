/*
 * Holds the profile fields read from a Facebook user response: id, first name, last name and
 * email. getPictureUrl puts the id into the Graph picture address with type=large. A null id puts
 * the text "null" into that address.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class FacebookUser extends BaseElement {
    @SerializedName("id")
    private String facebookId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    public String getPictureUrl() {
        return String.format("https://graph.facebook.com/%s/picture?type=large", facebookId);
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
