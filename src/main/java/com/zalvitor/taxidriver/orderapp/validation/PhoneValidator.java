package com.zalvitor.taxidriver.orderapp.validation;

import java.util.regex.Pattern;

public class PhoneValidator {

    // A leading '+' followed by the country code and the subscriber number digits
    private static final Pattern phonePattern = Pattern.compile("^[+]\\d{1,5}\\d{5,15}$");

    public static boolean isValidPhone(String phoneNumber) {
        // A null number throws here instead of returning false.
        return phonePattern.matcher(phoneNumber).matches();
    }
}
