package com.syvolin.car.camera.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the account pages.
 */
public class RegExpUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // mainland China mobile number: 11 digits starting with 1
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    // 6 to 16 letters, digits or symbols, no spaces
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean checkPhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && PHONE.matcher(phoneNumber).matches();
    }

    public static boolean checkPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }
}
