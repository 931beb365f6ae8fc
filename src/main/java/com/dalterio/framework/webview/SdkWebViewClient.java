/*
 * Adapts WebViewClient events to the flatter WebViewCallback. Page start and finish pass straight
 * through. Both error overloads send main-page failures to onReceivedError. Navigation, SSL and
 * HTTP errors are reported to the callback before this client acts on them.
 */
package com.dalterio.framework.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards the WebView's page events to a WebViewCallback. Links open in the same view, and
 * pages with certificate errors are not loaded.
 */
public class SdkWebViewClient extends WebViewClient {
    private WebViewCallback mCallback;

    public SdkWebViewClient(Context context, WebViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // super runs first and the callback after, so the callback sees the page already marked as
        // started.
        super.onPageStarted(view, url, favicon);
        mCallback.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mCallback.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older overload carries no request, so every error it reports is treated as a
        // main-page error.
        mCallback.onReceivedError(view, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failed main page counts as a page error; sub-resources are reported apart.
        if (request.isForMainFrame()) {
            // getDescription returns a CharSequence, hence String.valueOf.
            mCallback.onReceivedError(view, String.valueOf(error.getDescription()), request.getUrl().toString());
        } else {
            mCallback.onReceivedResourceError(view, request, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The callback returns void, so it is only informed and cannot stop the navigation.
        mCallback.shouldOverrideUrlLoading(view, url);
        // Loading into this view and returning true keeps navigation inside the WebView instead of
        // handing the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        mCallback.onSslError(view, handler, error);
        // The callback gets the handler first; cancel() then runs once it returns.
        handler.cancel();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP errors (status 400 and above) arrive for any resource, not only the main page, and
        // are passed on without filtering.
        mCallback.onReceivedHttpError(view, request, errorResponse);
    }

    public interface WebViewCallback {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, String description, String failingUrl);

        void shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error);

        void onSslError(WebView view, SslErrorHandler handler, SslError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }
}
