/*
 * Checks typed text with regular expressions; matches tests the whole string, not a part of it.
 */
package com.elnorex.phonelocation.util;

public class AppValidationMgr {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * True when the text holds anything but letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        // Text must not be null. Empty text has no special characters and gives false.
        return !text.matches("[a-zA-Z0-9]*");
    }
}
