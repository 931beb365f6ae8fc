/*
 * Small text checks for phone-style input: an ASCII digit test and a fixed-position mask.
 */
package com.dalterio.framework.utils;

public class StringUtils {

    /**
     * True when the text is not empty and every character is a digit 0-9.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII '0'-'9' pass, so signs, spaces and other scripts' digits fail; for
            // example, "-1" gives false.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the middle four digits of an 11-digit phone number (138****5678). Other text is
     * returned unchanged.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps indices 0-2 and 7-10, so "13812345678" becomes "138****5678". The length is
        // checked, but the characters are not.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
