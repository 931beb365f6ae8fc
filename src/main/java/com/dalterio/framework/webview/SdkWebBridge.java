/*
 * Holds one flag that starts false and changes only through setSdkInterfaceSwitch.
 */
package com.dalterio.framework.webview;

/**
 * The object injected into SDK web pages. Whether the current page may use the SDK's interface
 * is switched per page by SdkWebViewHolder from UrlConfig.allowUrls.
 */
public class SdkWebBridge {
    private boolean sdkInterfaceOpen = false;

    public void setSdkInterfaceSwitch(boolean open) {
        sdkInterfaceOpen = open;
    }
}
