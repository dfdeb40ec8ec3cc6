/*
 * Profile body holding names, an image, notification settings and contact details. The constructor
 * wraps the email and phone strings in EmailInfo and PhoneRequest, so they serialize as nested
 * elements rather than bare strings; the email, for example, becomes {"email": ...}.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class UserProfile extends BaseElement {
    @SerializedName("firstName")
    String firstName;

    @SerializedName("lastName")
    String lastName;

    @SerializedName("email")
    EmailInfo email;

    @SerializedName("phone")
    PhoneRequest phone;

    @SerializedName("image")
    String image;

    @SerializedName("settings")
    NotificationSettings settings;

    public UserProfile(String firstName, String lastName, String email, String phone, String image, NotificationSettings settings) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = new EmailInfo(email);
        this.phone = new PhoneRequest(phone);
        this.image = image;
        this.settings = settings;
    }
}
