/*
 * Bridges WebChromeClient events to a ChromeCallBack and runs the file chooser. onShowFileChooser
 * stores the page's ValueCallback and starts the chooser intent. The host Activity must then pass
 * its activity result to handleOnActivityResult, which answers the stored callback and clears it.
 * Only one chooser request is held at a time.
 */
package com.dalterio.framework.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards page progress, icon, title and focus requests to a ChromeCallBack, and runs the
 * page's file chooser through the hosting Activity.
 */
public class SdkWebChromeClient extends WebChromeClient {
    /**
     * The host Activity's result is matched against this code, so it must differ from any other
     * request code the Activity uses.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10001;

    private Context mContext;
    private ChromeCallBack mCallBack;
    /** The page's pending file request, answered in handleOnActivityResult. */
    private ValueCallback<Uri[]> mFilePathCallback;

    public SdkWebChromeClient(Context context, ChromeCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mCallBack.onLoading(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        mCallBack.onReceiveIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mCallBack.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        mCallBack.onRequestFocus(view);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A newer request replaces one that is still unanswered. mContext must be an Activity, or
        // the cast on the next line fails.
        mFilePathCallback = filePathCallback;
        ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        // Returning true tells the WebView that the app will answer filePathCallback, so it must
        // be answered once, even on cancel.
        return true;
    }

    /**
     * Hands the chosen files (null when cancelled) to the page that opened the chooser.
     */
    public void handleOnActivityResult(int resultCode, int requestCode, Intent data) {
        // Takes resultCode before requestCode, the reverse of onActivityResult. Other codes, or a
        // call with no pending request, are ignored, so every result can be forwarded here.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled result or missing data, which tells the page that
        // no file was chosen.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Cleared so a later result cannot answer the same callback a second time.
        mFilePathCallback = null;
    }

    public interface ChromeCallBack {
        void onLoading(WebView view, int newProgress);

        void onReceiveIcon(WebView view, Bitmap bitmap);

        void onReceivedTitle(WebView view, String title);

        void onRequestFocus(WebView view);
    }
}
