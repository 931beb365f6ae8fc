package com.evnovik.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evnovik.core.api.SdkConstants;
import com.dalterio.open.common.AppUtils;
import com.dalterio.open.common.DeviceUtils;
import com.dalterio.open.common.EncryptUtils;
import com.dalterio.open.common.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;

/**
 * Device Information Utility
 * Provides utilities for accessing device properties, capabilities, and configuration
 */
public class DeviceInfo {
    
    /**
     * Cached device ID
     */
    public static String cachedDeviceId = "";

    /**
     * Get total storage capacity for a partition
     * 
     * @param path File system path
     * @return Total bytes of storage, or 0 if path is invalid
     */
    public static long getStorageSize(String path) {
        // An empty or null path returns 0 before StatFs is constructed.
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        
        // Total size is block size times block count, e.g. 4096 × 1000000 = 4096000000 bytes.
        return blockSize * blockCount;
    }

    /**
     * Get CPU ABI information
     * 
     * @return CPU ABI string (x86, arm64-v8a, armeabi-v7a, armeabi)
     */
    public static String getCpuAbi() {
        // Any failure, including a null first line from getprop, falls back to "armeabi".
        String cpuAbi = "armeabi";
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cpuInfo = reader.readLine();
            reader.close();
            process.destroy();
            
            // "x86" is checked first, so "x86_64" also maps to "x86".
            if (cpuInfo.contains("x86")) {
                cpuAbi = "x86";
            } else if (cpuInfo.contains("armeabi-v7a")) {
                cpuAbi = "armeabi-v7a";
            } else if (cpuInfo.contains("arm64-v8a")) {
                cpuAbi = "arm64-v8a";
            } else {
                cpuAbi = "armeabi";
            }
        } catch (Exception e) {
            cpuAbi = "armeabi";
        }
        
        if (!TextUtils.isEmpty(cpuAbi)) {
            return cpuAbi;
        } else {
            return "armeabi";
        }
    }

    /**
     * Generate random alphanumeric string
     * 
     * @param length String length
     * @return Random alphanumeric string
     */
    public static String randomAlphanumeric(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(chars.length());
            char ch = chars.charAt(index);
            sb.append(ch);
        }
        
        // A length of zero or less produces epoch seconds followed by "ab", so the result is never
        // empty.
        if (TextUtils.isEmpty(sb.toString())) {
            return (System.currentTimeMillis() / 1000L) + "ab";
        }
        
        return sb.toString();
    }

    /**
     * Get Android ID or "0" if not available
     * 
     * @param context Application context
     * @return Android ID or "0"
     */
    public static String getAndroidIdOrDefault(Context context) {
        // getAndroidID is called twice. A missing ID becomes the literal "0".
        return TextUtils.isEmpty(DeviceUtils.getAndroidID(context)) 
                ? "0" 
                : DeviceUtils.getAndroidID(context);
    }

    /**
     * Read file content as string
     * 
     * @param file File to read
     * @return File content as string, or null if error
     */
    private static String readFileText(File file) {
        // Lines are re-joined with '\n' and the final newline is dropped. Any failure returns
        // null, and both readers are closed either way.
        BufferedReader reader = null;
        FileReader fileReader = null;
        
        try {
            StringBuffer stringBuffer = new StringBuffer();
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append('\n');
            }
            
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return null;
    }

    /**
     * Get locale from configuration (API level compatible)
     * 
     * @param configuration Device configuration
     * @return Locale from configuration
     */
    private static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        // Below API 24 the deprecated single locale field is read directly.
        return configuration.locale;
    }

    /**
     * Check if asset file exists and can be loaded as properties
     * 
     * @param context Application context
     * @param assetName Asset file name
     * @return true if asset exists
     */
    public static boolean assetExists(Context context, String assetName) {
        // Any exception counts as absent, including a file that exists but cannot be parsed as
        // properties.
        Properties properties;
        
        try (InputStream inputStream = context.getResources().getAssets().open(assetName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            properties = new Properties();
            properties.load(reader);
        } catch (Exception e) {
            properties = null;
        }
        
        return properties != null;
    }

    /**
     * Check permissions; the permissions themselves are not inspected
     * 
     * @param context Application context
     * @param permissions Permissions to check
     * @return true only if SDK < M
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Strip version prefix from byte array
     * 
     * @param data Input byte array
     * @return Byte array without version prefix
     */
    public static byte[] stripVersionPrefix(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        
        // Drops the first two bytes, the length of "01" as bytes, and copies the rest.
        byte[] result = new byte[data.length - "01".getBytes().length];
        System.arraycopy(data, "01".getBytes().length, result, 0, 
                data.length - "01".getBytes().length);
        return result;
    }

    /**
     * Concatenate two byte arrays
     * 
     * @param data1 First byte array
     * @param data2 Second byte array
     * @return Concatenated byte array
     */
    public static byte[] concatBytes(byte[] data1, byte[] data2) {
        // Returns null unless both arrays are non-null and non-empty.
        if (data1 == null || data1.length <= 0 || data2 == null || data2.length <= 0) {
            return null;
        }
        
        byte[] result = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, result, 0, data1.length);
        System.arraycopy(data2, 0, result, data1.length, data2.length);
        return result;
    }

    /**
     * List files in directory with filter
     * 
     * @param path Directory path
     * @param filter File name filter
     * @return Array of files matching filter, or null if directory doesn't exist
     */
    private static File[] listFilesFiltered(String path, FilenameFilter filter) {
        File directory = new File(path);
        // Returns null when the directory is missing. listFiles itself may also return null.
        return directory.exists() ? directory.listFiles(filter) : null;
    }

    /**
     * Get temperature from thermal zone 9
     * 
     * @return Temperature in degrees, or 0 if unable to read
     */
    public static int getCpuTemperature() {
        String temperatureStr = null;
        
        try {
            FileReader fileReader = new FileReader(
                    "/sys/class/thermal/thermal_zone9/subsystem/thermal_zone9/temp"
            );
            BufferedReader reader = new BufferedReader(fileReader);
            temperatureStr = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        int temperature = 0;
        if (TextUtils.isEmpty(temperatureStr)) {
            temperature = 0;
        } else {
            int length = temperatureStr.length();
            temperature = Integer.parseInt(temperatureStr);
            // Readings of five or more digits are treated as thousandths, e.g. "45000" gives 45.
            // Shorter readings are used as-is.
            if (length >= 5) {
                temperature /= 1000;
            }
        }
        
        return temperature;
    }

    /**
     * Get application version code
     * 
     * @param context Application context
     * @return Version code
     */
    public static int getVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context);
    }

    /**
     * Calculate MD5 hash of a string
     * 
     * @param input String to hash
     * @return MD5 hash as hexadecimal string
     */
    public static String md5(String input) {
        byte[] digest;
        
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digest = messageDigest.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        
        // Masking with 0xFF and zero-padding give every byte exactly two lower-case hex digits,
        // e.g. -1 gives "ff" and 10 gives "0a".
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        
        for (byte dataByte : digest) {
            int intValue = dataByte & 0xFF;
            
            if (intValue < 0x10) {
                hexString.append("0");
            }
            
            hexString.append(Integer.toHexString(intValue));
        }
        
        return hexString.toString();
    }

    /**
     * Get device brand
     * 
     * @return Device brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Load properties from asset file
     * 
     * @param context Application context
     * @param assetName Asset file name
     * @return Properties object, or null if error
     */
    private static Properties loadAssetProperties(Context context, String assetName) {
        Properties properties;
        
        // Only IOException is caught here, unlike assetExists. Other exceptions reach the caller.
        try (InputStream inputStream = context.getResources().getAssets().open(assetName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            properties = new Properties();
            properties.load(reader);
        } catch (IOException e) {
            properties = null;
        }
        
        return properties;
    }

    /**
     * Get timezone ID
     * 
     * @return Timezone ID (e.g., "Asia/Shanghai")
     */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Get application version name
     * 
     * @param context Application context
     * @return Version name
     */
    public static String getAppVersionName(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    /**
     * Check if device ID is valid (non-null, non-fake, non-repetitive)
     * 
     * @param deviceId Device ID to check
     * @return true if device ID is valid
     */
    public static boolean isValidDeviceId(String deviceId) {
        // Besides empty input, one specific literal value is rejected.
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("9774d56d682e549c")) {
            return false;
        }
        
        String normalized = deviceId.replaceAll("[^\\w]", "");
        // At least 8 word characters must remain after stripping separators. The full-string regex
        // then rejects ids made of one repeated character, e.g. "00000000".
        if (!TextUtils.isEmpty(normalized) && normalized.length() >= 8) {
            return !normalized.matches("(\\w)(\\1)+");
        }
        
        return false;
    }

    /**
     * Get available memory in human-readable format
     * 
     * @param context Application context
     * @return Available memory (e.g., "512 MB")
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE
        );
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        
        // If the service is unavailable, availMem stays 0 and a zero size is formatted.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    /**
     * Check if ID contains only numeric characters
     * 
     * @param deviceId Device ID to check
     * @return true if ID is numeric only
     */
    public static boolean isNumericId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        
        String normalized = deviceId.replaceAll("[^\\w]", "");
        if (!TextUtils.isEmpty(normalized) && normalized.length() >= 8) {
            // Digits only after stripping, e.g. "358240-05-1234567" is tested as
            // "358240051234567".
            if (normalized.matches("^[0-9]*$")) {
                return !normalized.matches("(\\w)(\\1)+");
            }
        }
        
        return false;
    }

    /**
     * Get device model
     * 
     * @return Device model
     */
    public static String getModel() {
        return DeviceUtils.getModel();
    }

    /**
     * Get available storage in human-readable format
     * 
     * @param context Application context
     * @return Available storage (e.g., "10 GB")
     */
    public static String getStorageAvailable(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The int-based getters are widened to long before multiplying, so the product does not
        // overflow int.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

    /**
     * Check if device ID is valid
     * 
     * @param deviceId Device ID to check
     * @return true if device ID is valid
     */
    public static boolean isValidId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        
        String normalized = deviceId.replaceAll("[^\\w]", "");
        if (!TextUtils.isEmpty(normalized) && normalized.length() >= 8) {
            return !normalized.matches("(\\w)(\\1)+");
        }
        
        return false;
    }

    /**
     * Get default device version
     * 
     * @return 1
     */
    public static int getDefaultVersion() {
        return 1;
    }

    /**
     * Get country code from device locale
     * 
     * @param context Application context
     * @return Country code (e.g., "US", "CN")
     */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Check if device ID is valid (at least 8 word characters, not all the same)
     * 
     * @param deviceId Device ID to check
     * @return true if device ID is valid
     */
    public static boolean isValidDeviceIdStrict(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        
        String normalized = deviceId.replaceAll("[^\\w]", "");
        if (!TextUtils.isEmpty(normalized) && normalized.length() >= 8) {
            return !normalized.matches("(\\w)(\\1)+");
        }
        
        return false;
    }

    /**
     * Get OS version
     * 
     * @return Android version string (e.g., "12")
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get network type as string
     * 
     * @param context Application context
     * @return Network type (e.g., "WIFI", "4G", "5G", "NO_NETWORK")
     */
    public static String getNetworkTypeName(Context context) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        
        // Any enum value not listed here maps to "UNKNOWN".
        switch (networkType) {
            case NETWORK_ETHERNET:
                return "ETHERNET";
            case NETWORK_5G:
                return "5G";
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_4G:
                return "4G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_2G:
                return "2G";
            case NETWORK_NO:
                return "NO_NETWORK";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Get data directory storage size
     * 
     * @return Storage size in bytes
     */
    public static long getDataStorageSize() {
        return getStorageSize(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * Get network operator name
     * 
     * @param context Application context
     * @return Network operator name, or "" if unavailable
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE
        );
        
        if (telephonyManager == null) {
            return "";
        }
        
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Get application package name
     * 
     * @param context Application context
     * @return Package name
     */
    public static String getPackageName(Context context) {
        return AppUtils.getAppPackageName(context);
    }

    /**
     * Get system locale
     * 
     * @return System locale
     */
    public static Locale getSystemLocale() {
        return getLocale(Resources.getSystem().getConfiguration());
    }

    /**
     * Get SDK version from ini file
     * 
     * @param context Application context
     * @return SDK version string
     */
    public static String getSdkVersion(Context context) {
        // Cached in SdkConstants.cachedSdkVersion. A null or empty result is not cached, so the ini
        // file is read again on the next call.
        if (TextUtils.isEmpty(SdkConstants.cachedSdkVersion)) {
            SdkConstants.cachedSdkVersion = readSdkVersionFromIni(context);
        }
        
        return SdkConstants.cachedSdkVersion;
    }

    /**
     * Get list of thermal zone temperatures
     * 
     * @return List of temperature readings from thermal zones
     */
    public static List<String> getThermalZoneTemps() {
        List<String> temperatures = new ArrayList<>();
        File[] thermalZones = listFilesFiltered(
                "/sys/class/thermal/", 
                new PrefixFilter("thermal_zone")
        );
        
        if (thermalZones != null && thermalZones.length > 0) {
            for (File thermalZone : thermalZones) {
                // Only zones whose type file is non-empty are sampled. Temperatures are returned
                // as raw trimmed strings, without unit conversion.
                if (!TextUtils.isEmpty(readFileText(new File(thermalZone, "type")))) {
                    String temp = readFileText(new File(thermalZone, "temp"));
                    if (!TextUtils.isEmpty(temp)) {
                        temperatures.add(temp.trim());
                    }
                }
            }
        }
        
        return temperatures;
    }

    /**
     * Get screen height in pixels
     * 
     * @param context Application context
     * @return Screen height in pixels
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE
        );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        
        return displayMetrics.heightPixels;
    }

    /**
     * Get the cached lower-case MD5 hash of the fallback id
     * 
     * @return MD5 hash of the fallback id
     */
    public static String getDeviceIdMd5() {
        // Computed once per process and kept in a public field, so any assignment to
        // cachedDeviceId changes what later calls return.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = EncryptUtils.encryptMD5ToString(FallbackIdProvider.getFallbackId()).toLowerCase();
        }
        
        return cachedDeviceId;
    }

    /**
     * Get screen width in pixels
     * 
     * @param context Application context
     * @return Screen width in pixels
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE
        );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        
        return displayMetrics.widthPixels;
    }

    /**
     * Check if device is an Honor device
     * 
     * @return true if device brand is Honor
     */
    public static boolean isHonorDevice() {
        // Case-insensitive, so "honor" and "HONOR" both match.
        return Build.BRAND.equalsIgnoreCase("HONOR");
    }

    /**
     * Get mobile carrier name from SIM operator
     * 
     * @param context Application context
     * @return Carrier name (e.g., "中国移动", "中国联通", "中国电信")
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE
        );
        
        if (telephonyManager == null) {
            return "";
        }
        
        String simOperator = telephonyManager.getSimOperator();
        // A missing manager or operator gives "". Codes not listed below are returned unchanged.
        if (simOperator == null) {
            return "";
        }
        
        switch (simOperator) {
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            
            case "46000":
            case "46002":
            case "46007":
            case "46020":
                return "中国移动";
            
            default:
                return simOperator;
        }
    }

    /**
     * Check if external storage (SD card) is mounted
     * 
     * @return true if SD card is mounted
     */
    private static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get SIM operator name
     * 
     * @param context Application context
     * @return Operator name
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE
        );
        
        if (telephonyManager == null) {
            return "";
        }
        
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Get total device memory in KB
     * 
     * @param context Application context
     * @return Total memory in KB, or 0 on error
     */
    public static long getTotalMemory(Context context) {
        long totalMemory = 0L;
        
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE
            );
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
            }
            
            // totalMem is in bytes. After one division by 1024 and rounding it becomes KB, e.g.
            // 4294967296 gives 4194304. Any failure, including a parse error, leaves 0.
            String memoryStr = FileSizeFormatter.formatSize(context, memoryInfo.totalMem);
            totalMemory = Long.parseLong(memoryStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return totalMemory;
    }

    /**
     * Read SDK version from ini file in assets
     * 
     * @param context Application context
     * @return SDK version property value
     */
    private static String readSdkVersionFromIni(Context context) {
        Properties properties = loadAssetProperties(context, SdkConstants.SJOYS_INI_FILE);
        // Returns null when the asset is missing or the key is absent.
        return properties != null ? properties.getProperty("sdkversion") : null;
    }

    /**
     * Filter class for matching files by prefix
     */
    private static class PrefixFilter implements FilenameFilter {
        
        private String prefix;
        
        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File directory, String fileName) {
            // The prefix match is case-sensitive, so "thermal_zone0" matches but "Thermal_zone0"
            // does not.
            return fileName.startsWith(prefix);
        }
    }
}
