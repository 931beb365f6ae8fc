/*
 * A thin WebView subclass whose setters take only the SDK's client types. setJSObj turns on
 * JavaScript and exposes a Java object to page scripts.
 */
package com.dalterio.framework.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's WebView: takes the SDK's own clients and exposes a JS object to the page.
 */
public class SdkWebView extends WebView {

    public SdkWebView(Context context) {
        super(context);
    }

    public void setSdkWebChromeClient(SdkWebChromeClient client) {
        setWebChromeClient(client);
    }

    public void setSdkWebViewClient(SdkWebViewClient client) {
        setWebViewClient(client);
    }

    /**
     * Turns JavaScript on and injects obj into the page as window[name].
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setJSObj(String name, Object obj) {
        // JavaScript must be on for the page to use the injected object.
        getSettings().setJavaScriptEnabled(true);
        // The object becomes visible to the page from the next page load, and only its
        // @JavascriptInterface methods can be called on API 17 and above.
        addJavascriptInterface(obj, name);
    }
}
