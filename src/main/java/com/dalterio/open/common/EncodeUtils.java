/*
 * Wraps the basic encoder and decoder of java.util.Base64; decoding malformed text throws
 * IllegalArgumentException.
 */
package com.dalterio.open.common;

import java.util.Base64;

/**
 * Standard Base64 (no line breaks) between bytes and text.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String base64Encode2String(byte[] input) {
        return Base64.getEncoder().encodeToString(input);
    }

    public static byte[] base64Decode(String input) {
        return Base64.getDecoder().decode(input);
    }
}
