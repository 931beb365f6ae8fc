package com.evnovik.core.util;

/**
 * Encryption/Decryption Utilities
 */
public class CipherUtils {

    /**
     * Decrypt Base64 encoded string using the given key
     * 
     * @param encryptedData Base64 encoded encrypted data
     * @param key Key
     * @return Decrypted string
     */
    public static String decrypt(String encryptedData, String key) {
        // Plain wrapper; the result depends entirely on CipherUtil.
        return CipherUtil.decrypt(encryptedData, key);
    }
    
    /**
     * Decrypt URL-safe Base64 encoded string
     * Replaces URL-safe characters before decryption
     * 
     * @param encryptedData URL-safe Base64 encoded encrypted data
     * @param key Key
     * @return Decrypted string
     */
    public static String decryptUrlSafe(String encryptedData, String key) {
        // Replace URL-safe characters back to standard Base64 characters
        String normalizedData = encryptedData.replaceAll("_", "/")
                                            .replaceAll("-", "\\+");
        // Only "_" and "-" are mapped back. The "=" padding that encryptUrlSafe strips is not
        // restored here. The replacement "\\+" is a regex replacement that yields a literal "+".
        return CipherUtil.decrypt(normalizedData, key);
    }
    
    /**
     * Encrypt string using the given key
     * 
     * @param plainData Plain text data
     * @param key Key
     * @return Base64 encoded encrypted string
     */
    public static String encrypt(String plainData, String key) {
        return CipherUtil.encrypt(plainData, key);
    }
    
    /**
     * Encrypt string and make it URL-safe
     * Replaces standard Base64 characters with URL-safe alternatives
     * 
     * @param plainData Plain text data
     * @param key Key
     * @return URL-safe Base64 encoded encrypted string
     */
    public static String encryptUrlSafe(String plainData, String key) {
        // Padding is removed first, then "/" and "+" are swapped, e.g. "ab+/cd==" becomes
        // "ab-_cd".
        String encrypted = CipherUtil.encrypt(plainData, key);
        // Remove padding and replace characters for URL safety
        return encrypted.replaceAll("=", "")
                       .replaceAll("/", "_")
                       .replaceAll("\\+", "-");
    }
}
