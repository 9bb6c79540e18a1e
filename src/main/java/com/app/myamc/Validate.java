package com.app.myamc;

import java.util.regex.Pattern;

// Checks the fields of the app's forms; a null value is never valid.
public class Validate {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{10,12}");

    public boolean isNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    public boolean isValidPhone(String value) {
        return value != null && PHONE.matcher(value.trim()).matches();
    }
}
