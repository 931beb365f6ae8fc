/*
 * Static Base64 helpers over java.util.Base64; decode throws IllegalArgumentException on
 * characters outside the standard alphabet.
 */
package com.evnovik.core.util;

import java.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
