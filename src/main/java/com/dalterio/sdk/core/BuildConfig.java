package com.dalterio.sdk.core;

public final class BuildConfig {
  public static final String API_HOST = "https://gamesdk.sdkvendor.example";
  public static final String API_HOST_BACKUP = "https://slave2gamesdk.sdkvendor.example";
  public static final String API_PAY_QUERYORDER = "https://apppay.sdkvendor.example/api/SdkQueryOrder/query/";
  public static final String API_PAY_REFERER = "https://pay.sdkvendor.example";
  public static final String API_REFRESH = "https://gamesdk.sdkvendor.example/sdk/v1/hybrid/refresh-api-list";
  public static final String API_REFRESH_BACKUP = "https://slave2gamesdk.sdkvendor.example/sdk/v1/hybrid/refresh-api-list";
  public static final String API_SDK_CHANNEL_USER_PROTOCAL = "https://channelpnr.sdkvendor.example/sdk/v1/hybrid/agreement";
  public static final String API_SDK_CHANNEL_USER_PROTOCAL_BACKUP = "https://slave2channelpnr.sdkvendor.example/sdk/v1/hybrid/agreement";
  public static final String API_SDK_INIT = "https://gamesdk.sdkvendor.example/sdk/v1/init";
  public static final String API_SDK_INIT_BACKUP = "https://slave2gamesdk.sdkvendor.example/sdk/v1/init";
  public static final String API_SDK_USER_PROTOCAL = "https://gamesdk.sdkvendor.example/sdk/v1/hybrid/agreement";
  public static final String API_SDK_USER_PROTOCAL_BACKUP = "https://slave2gamesdk.sdkvendor.example/sdk/v1/hybrid/agreement";
  public static final String API_SERVICE_TIME = "https://gamesdk.sdkvendor.example/sdk/v1/hybrid/servertime";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalterio.sdk.core";
  public static final String SDK_BELONG = "lorveren";
  public static final String SDK_CHANNEL_TAG = "sy-channel";
  public static final String SDK_CLIENT_OP_KEY = "Lorveren-Client-Op";
  public static final String SDK_CLIENT_OP_VALUE = "detectionNetwork";
  public static final String SDK_LOG_TAG = "GameSdk";
  public static final String SDK_LORVEREN_TAG = "sy-zy";
  public static final String SDK_VERSION_TAG = "6.2.5";
  public static final int VERSION_CODE = 625;
  public static final String VERSION_NAME = "6.2.5";
  public static final String WEBVIEW_USER_AGENT = "LorveRen/SDK/Android";
  public static final String WEB_JS_OBJ_NAME = "LorveRenWeb";
  public static final String WEB_PAY_JS_OBJ_NAME = "LorveRenPay";
  public static final String WEB_SDK_GAME_CENTER = "https://m.sdkvendor.example";
  public static final String WEB_SDK_PROTOCOL = "https://tsource.sdkvendor.example/protocol";
}
