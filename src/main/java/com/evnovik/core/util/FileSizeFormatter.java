package com.evnovik.core.util;

import android.content.Context;

import java.util.Locale;

/**
 * File Size Formatter Utility
 */
public class FileSizeFormatter {
    
    /**
     * Format file size in human-readable format
     * 
     * @param context Application context
     * @param sizeInBytes File size in bytes
     * @return Formatted size string using US locale
     */
    public static String formatSize(Context context, long sizeInBytes) {
        // Locale.US keeps ASCII digits in the output, which DeviceInfo.getTotalMemory relies on
        // when it parses the result with Long.parseLong.
        return formatSizeInternal(context, sizeInBytes, false, Locale.US);
    }
    
    /**
     * Format file size in human-readable format with custom locale
     * 
     * @param context Application context
     * @param sizeInBytes File size in bytes
     * @param locale Locale for formatting
     * @return Formatted size string
     */
    public static String formatSize(Context context, long sizeInBytes, Locale locale) {
        return formatSizeInternal(context, sizeInBytes, false, locale);
    }
    
    /**
     * Internal method for formatting file size
     * 
     * @param context Application context
     * @param sizeInBytes File size in bytes
     * @param usePreciseFormat Whether to use decimal precision for larger values
     * @param locale Locale for formatting
     * @return Formatted size string
     */
    private static String formatSizeInternal(Context context, long sizeInBytes, 
                                             boolean usePreciseFormat, Locale locale) {
        // A null context yields "0" instead of throwing; context is not used otherwise.
        if (context == null) {
            return "0";
        }
        
        // The output has no unit suffix. Sizes up to 900 stay in bytes, e.g. 500 gives "500".
        // Larger sizes are divided by 1024 once, e.g. 901 gives 0.88, which prints as "1".
        float size = (float) sizeInBytes;
        String formattedSize;
        
        // Convert to KB if size > 900 bytes
        if (size > 900.0F) {
            // The value is divided only once, so large sizes remain in KB: 1073741824 bytes gives
            // "1048576".
            size /= 1024.0F;
        }
        
        // Determine formatting based on size
        if (size < 1.0F) {
            // Less than 1 KB: show no decimals
            formattedSize = String.format(locale, "%.0f", size);
        } else if (size < 10.0F) {
            // 1-10 KB: show one decimal if precise, otherwise no decimals
            if (usePreciseFormat) {
                // Only reachable when usePreciseFormat is true. Both public overloads pass false,
                // so every branch currently prints whole numbers.
                formattedSize = String.format(locale, "%.1f", size);
            } else {
                formattedSize = String.format(locale, "%.0f", size);
            }
        } else if (size < 100.0F) {
            // 10-100 KB: show no decimals
            if (usePreciseFormat) {
                formattedSize = String.format(locale, "%.0f", size);
            } else {
                formattedSize = String.format(locale, "%.0f", size);
            }
        } else {
            // >= 100 KB: show no decimals
            formattedSize = String.format(locale, "%.0f", size);
        }
        
        return formattedSize;
    }
}
