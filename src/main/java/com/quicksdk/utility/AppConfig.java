/*
 * Singleton that exposes a fixed product code; every caller gets the same constant.
 */
package com.quicksdk.utility;

public class AppConfig {

    /** The default product code; it names the folder that downloaded APKs are saved in. */
    private static final String PRODUCT_CODE = "quicksdk";

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getProductCode() {
        return PRODUCT_CODE;
    }
}
