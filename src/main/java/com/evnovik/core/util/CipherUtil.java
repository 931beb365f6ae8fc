/*
 * Encrypts and decrypts strings with an RC4 stream keyed from a secret, plus an MD5 check. Both
 * directions take the MD5 hex of the secret and derive key from its first 16 chars and key2 from
 * its last 16. encrypt writes a random 4-char salt, then Base64 of RC4 over ten zeros, a 16-char
 * check and the text, keyed by key plus MD5(key + salt). decrypt rebuilds that RC4 key from the
 * salt and accepts the text only when the check matches. Failures return "" instead of throwing.
 */
package com.evnovik.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CipherUtil {

    /**
     * Maps a signed byte to 0..255: -1 gives (-1 + 256) % 256 = 255, and 5 gives 5.
     */
    private static int unsignedByte(byte value) {
        return (value + 256) % 256;
    }

    /**
     * Builds the salt one char at a time; nextInt(35) yields 0..34, which covers exactly the 35
     * entries of the table.
     */
    private static String randomString(int length) {
        char[] table = {
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
                'p', 'q', 'r', 's', 't', 'u','v', 'w', 'x', 'y', 'z',
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
        };
        SecureRandom random = new SecureRandom();
        String re = "";
        for (int i = 0; i < length; ++i) {
            re += table[Math.abs(random.nextInt(35))];
        }
        return re;
    }

    /**
     * Lower-case hex with two chars per byte (0x0A becomes "0a"), so the result is 32 chars, or ""
     * if MD5 is unavailable.
     */
    private static String md5Hex(String input) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(input.getBytes());
            for (int i = 0; i < bytes.length; i++) {
                String tmp = Integer.toHexString(bytes[i] & 0xFF);
                if (tmp.length() == 1) {
                    buf.append("0");
                }
                buf.append(tmp);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return buf.toString();
    }

    private static String substringFrom(String input, int start) {
        return safeSubstring(input, start, input.length());
    }

    // Substring with PHP-like semantics: negative lengths count backwards from start
    private static String safeSubstring(String input, int start, int length) {
        // With "abcdef": start 4, length -2 gives realLength 2 and realStart 2, so "cd". Start -2,
        // length 5 gives realLength 3 from index 0, so "abc". A start past the end gives "".
        int realStart = start, realLength = length;
        if (realStart >= 0) {
            if (realLength < 0) {
                realLength = -realLength;
                realStart -= realLength;
                if (realStart < 0) {
                    realLength += realStart;
                    realStart = 0;
                }
            }
            if (realStart > input.length()) {
                return "";
            }
        } else {
            if (realLength < 0) {
                return "";
            } else {
                realLength += realStart;
                realStart = 0;
                if (realLength <= 0) {
                    return "";
                }
            }
        }
        // The end is clamped to the input length, so asking for more than remains just returns the
        // tail.
        int realEnd = realStart + (input.length() - realStart < realLength ? input.length() - realStart : realLength);
        return input.substring(realStart, realEnd);
    }

    public static String decrypt(String input, String key) {
        if (input == null || key == null) {
            return "";
        }
        try {
            String _key = md5Hex(key);
            key = md5Hex(safeSubstring(_key, 0, 16));
            String key2 = md5Hex(safeSubstring(_key, 16, 16));

            // The first 4 chars of the input are the salt written by encrypt; the Base64 body
            // starts after them.
            String keyCipher = key + md5Hex(key + safeSubstring(input, 0, 4));

            byte[] decodeBytes = Base64Codec.decode(substringFrom(input, 4));
            String decrypt = new String(rc4Crypt(decodeBytes, keyCipher));
            // Decrypted layout: chars 0-9 are filler, 10-25 the check, 26 onward the text. The
            // text is returned only when the check equals the first 16 hex chars of MD5(text +
            // key2), so a wrong key or altered input falls through.
            if (safeSubstring(decrypt, 10, 16).equals(safeSubstring(md5Hex(substringFrom(decrypt, 26) + key2), 0, 16))) {
                return substringFrom(decrypt, 26);
            }

            // Retries with one and then two '=' appended, so a body whose Base64 padding was
            // dropped can still match.
            decodeBytes = Base64Codec.decode(substringFrom(input + "=", 4));
            decrypt = new String(rc4Crypt(decodeBytes, keyCipher));
            if (safeSubstring(decrypt, 10, 16).equals(safeSubstring(md5Hex(substringFrom(decrypt, 26) + key2), 0, 16))) {
                return substringFrom(decrypt, 26);
            }

            decodeBytes = Base64Codec.decode(substringFrom(input + "==", 4));
            decrypt = new String(rc4Crypt(decodeBytes, keyCipher));
            if (safeSubstring(decrypt, 10, 16).equals(safeSubstring(md5Hex(substringFrom(decrypt, 26) + key2), 0, 16))) {
                return substringFrom(decrypt, 26);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private static byte[] makeKeyBox(byte[] key, int rounds) {
        byte[] kb = new byte[rounds];
        for (int i = 0; i < rounds; ++i) {
            kb[i] = (byte) i;
        }
        for (int i = 0, j = 0; i < rounds; ++i) {
            // Key schedule: j adds the current box value and the key byte, cycling over the key;
            // with 256 rounds each box position takes part in one swap.
            j = (j + unsignedByte(kb[i]) + key[i % key.length]) % rounds;
            byte temp = kb[i];
            kb[i] = kb[j];
            kb[j] = temp;
        }
        return kb;
    }

    private static byte[] rc4Crypt(byte[] input, String key) {
        if (input == null || key == null) {
            return null;
        }
        byte[] result = new byte[input.length];
        byte[] kb = makeKeyBox(key.getBytes(), 256);
        // Each step advances i, moves j by the box value, swaps, and XORs the input byte with the
        // entry at the sum of both; the same call encrypts and decrypts.
        for (int i = 0, j = 0, k = 0; k < input.length; ++k) {
            i = (i + 1) % kb.length;
            j = (j + unsignedByte(kb[i])) % kb.length;
            byte temp = kb[i];
            kb[i] = kb[j];
            kb[j] = temp;
            int index = unsignedByte(kb[i]) + unsignedByte(kb[j]);
            byte b = kb[index % kb.length];
            result[k] = (byte) (input[k] ^ unsignedByte(b));
        }
        return result;
    }

    public static String encrypt(String input, String key) {
        if (input == null || key == null) {
            return "";
        }
        try {
            String _key = md5Hex(key);
            key = md5Hex(safeSubstring(_key, 0, 16));
            String key2 = md5Hex(safeSubstring(_key, 16, 16));

            // A fresh salt on every call changes the RC4 key, so the same input and secret give
            // different output each time.
            String cipher = randomString(4);
            String keyCipher = key + md5Hex(key + cipher);
            // The check is built from the plain input and key2 and placed after ten '0' chars,
            // matching the offsets decrypt reads.
            cipher += Base64Codec.encode(rc4Crypt(("0000000000" + safeSubstring(md5Hex(input + key2), 0, 16) + input).getBytes("UTF-8"), keyCipher));
            return cipher;
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptUrlSafe(String input, String key) {
        // Turns '_' back into '/' and '-' into '+' before normal decryption. A null input throws
        // here, because decrypt's null check only runs afterwards.
        return decrypt(input.replaceAll("_", "/").replaceAll("-", "\\+"), key);
    }

}
