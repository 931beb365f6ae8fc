/*
 * Builds a self-contained web page container. It inflates one of two layouts (transparent or
 * opaque), puts an SdkWebView into the content area, and switches between the content, loading and
 * network-error panels as page events arrive. Events from SdkWebViewClient and SdkWebChromeClient
 * go to two optional listeners: the deprecated StatusCallback first, then the fuller
 * HolderCallback. On every page start, the injected SdkWebBridge is switched on or off by checking
 * the page host against UrlConfig.allowUrls. Callers place getHolderView() on screen and call
 * setWebJSObj and setHolderCallback before loadUrl, so that the first page events reach them.
 */
package com.dalterio.framework.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.utils.ResourceUtils;
import com.dalterio.framework.view.loading.AVLoadingIndicatorView;
import com.dalterio.module.statistics.StatisticsReporter;
import com.dalterio.open.common.NetworkUtils;

public class SdkWebViewHolder {
    private static final String TAG = "LorveRenSdkWebView";
    private Context mContext;
    private View holderView;
    private SdkWebView mSdkWebView;
    private SdkWebChromeClient mSdkWebChromeClient;
    private SdkWebViewClient mSdkWebViewClient;
    /**
     * Null until setWebJSObj is called. While it is null, page starts never touch the bridge
     * switch.
     */
    private SdkWebBridge mSdkWebBridge;

    private RelativeLayout webContentRl;
    private RelativeLayout loadingRl;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private RelativeLayout netErrorRl;
    private Button refreshBtn;

    /**
     * Both listeners may be null and may be set or replaced at any time. Each shared event reaches
     * statusCallback before holderCallback.
     */
    private StatusCallback statusCallback;
    private HolderCallback holderCallback;
    private boolean isTran = false;//true为透明界面

    /**
     * Uses the opaque layout. initView must run before initWebView, because the web view is added
     * into webContentRl, which initView looks up.
     */
    public SdkWebViewHolder(Context context) {
        mContext = context;
        initView();
        initWebView();
    }

    public SdkWebViewHolder(Context context, boolean isTran) {
        mContext = context;
        // Stored before initView runs, so the transparent layout is the one inflated.
        this.isTran = isTran;
        initView();
        initWebView();
    }

    private void initView() {
        if(isTran){
            holderView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("rsdk_common_tran_webview_holder_layout",mContext), null);
        }else {
            holderView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("rsdk_common_webview_holder_layout",mContext), null);
        }
        webContentRl = holderView.findViewById(ResourceUtils.getViewId("rsdk_common_wh_content_rl",mContext));
        loadingRl = holderView.findViewById(ResourceUtils.getViewId("rsdk_common_wh_loading_rl",mContext));
        avLoadingIndicatorView = holderView.findViewById(ResourceUtils.getViewId("rsdk_user_wh_loading_avi",mContext));
        netErrorRl = holderView.findViewById(ResourceUtils.getViewId("rsdk_common_wh_net_error_content_rl",mContext));
        refreshBtn = holderView.findViewById(ResourceUtils.getViewId("rsdk_common_wh_refresh_btn",mContext));
        // Starts in the content state with the error and loading panels hidden. The indicator is
        // already running, so showing loadingRl later displays a spinner that is already
        // animating.
        netErrorRl.setVisibility(View.GONE);

        avLoadingIndicatorView.show();
        loadingRl.setVisibility(View.GONE);
        webContentRl.setVisibility(View.VISIBLE);

        // Retry reloads the current page and returns to the content panel. The web view itself,
        // hidden by onReceivedError, becomes visible again in onPageFinished when the device is
        // connected.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSdkWebView != null) {
                    mSdkWebView.reload();
                    webContentRl.setVisibility(View.VISIBLE);
                    netErrorRl.setVisibility(View.GONE);
                    loadingRl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initWebView() {
        mSdkWebView = new SdkWebView(mContext);
        // Only focus requests are forwarded to the listeners. Progress, icon and title events are
        // ignored.
        mSdkWebChromeClient = new SdkWebChromeClient(mContext, new SdkWebChromeClient.ChromeCallBack() {
            @Override
            public void onLoading(WebView view, int newProgress) {

            }

            @Override
            public void onReceiveIcon(WebView view, Bitmap bitmap) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onRequestFocus(WebView view) {
                if(statusCallback != null){
                    statusCallback.onRequestFocus();
                }
                if(holderCallback != null){
                    holderCallback.onRequestFocus();
                }
            }
        });

        mSdkWebViewClient = new SdkWebViewClient(mContext, new SdkWebViewClient.WebViewCallback() {
            @Override
            public void onPageStarted(WebView view, String url) {
                if(statusCallback != null){
                    statusCallback.onPageStartLoad();
                }
                if(holderCallback != null){
                    holderCallback.onPageStartLoad();
                }
                // Evaluated again on each page start, so moving from an allowed host to another
                // host turns SDK access off for the new page.
                if(mSdkWebBridge != null){
                    mSdkWebBridge.setSdkInterfaceSwitch(isUrlInAllow(url));//false不允许访问sdk接口
                }
                loadingRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(statusCallback != null){
                    statusCallback.onPageFinish();
                }
                if(holderCallback != null){
                    holderCallback.onPageFinish();
                }
                loadingRl.setVisibility(View.GONE);
                // When offline, the view's visibility is left unchanged, so a page hidden by
                // onReceivedError stays hidden behind the error panel.
                if(NetworkUtils.isConnected(mContext)) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, String description, String failingUrl) {
                // Only failing URLs that contain "http" or "www" count as page failures. A URL
                // such as about:blank matches neither, so it is not reported and does not show the
                // error panel.
                if (failingUrl.contains("http") || failingUrl.contains("https") || failingUrl.contains("www")) {
                    if (holderCallback != null) {
                        holderCallback.onReceivedError(view, description, failingUrl);
                    }
                    // Reports the network-error statistic, then swaps the web view for the error
                    // panel.
                    StatisticsReporter.report(mContext, "neterror_index");
                    netErrorRl.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);

                }
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                // Any intercepted navigation clears the error state by restoring the web view and
                // hiding the error panel.
                view.setVisibility(View.VISIBLE);
                netErrorRl.setVisibility(View.GONE);
            }

            // Resource, SSL and HTTP errors go only to holderCallback and never change which panel
            // is shown.
            @Override
            public void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (holderCallback != null) {
                    holderCallback.onReceivedResourceError(view, request, error);
                }
            }

            @Override
            public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (holderCallback != null) {
                    // The SslErrorHandler is passed on unchanged, so whether the load proceeds is
                    // up to the listener.
                    holderCallback.onSslError(view, handler, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (holderCallback != null) {
                    holderCallback.onReceivedHttpError(view, request, errorResponse);
                }
            }
        });

        mSdkWebView.setSdkWebChromeClient(mSdkWebChromeClient);
        mSdkWebView.setSdkWebViewClient(mSdkWebViewClient);
        // The web view fills webContentRl completely.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webContentRl.addView(mSdkWebView,params);
    }

    /**
     * Returns true when the URL's host equals an allowed entry or is a subdomain of one. Example:
     * with allowUrls "example.com, game.org", the host m.example.com ends with ".example.com" and
     * passes, while badexample.com fails both tests. An empty config, an empty URL or any
     * exception gives false.
     */
    private boolean isUrlInAllow(String linkUrl) {
        try {
            if (!TextUtils.isEmpty(UrlConfig.allowUrls) && !TextUtils.isEmpty(linkUrl)) {
                // getHost can return null for URLs without an authority; the loop then treats such
                // a URL as not allowed.
                String host = Uri.parse(linkUrl).getHost();
                String[] allowUrls = UrlConfig.allowUrls.split(",");
                for (String link : allowUrls) {
                    // Trimming lets spaces follow the commas. Empty entries, as from ",,", are
                    // skipped by the isEmpty check below.
                    String allowLink = link.trim();
                    // the page's host is the allowed domain or one of its subdomains
                    if (!allowLink.isEmpty() && host != null && (host.equals(allowLink) || host.endsWith("." + allowLink))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

//    ========================== public use =====================================
    public View getHolderView(){
        return holderView;
    }

    public SdkWebView getSdkWebView() {
        return mSdkWebView;
    }

    /**
     * Note the parameter order: resultCode comes before requestCode, and both are forwarded to the
     * chrome client in that same order.
     */
    public void handleOnActivityResult(int resultCode, int requestCode, Intent data){
        if(mSdkWebChromeClient != null){
            mSdkWebChromeClient.handleOnActivityResult(resultCode,requestCode,data);
        }
    }

    public void loadUrl(String url){
        // A null or empty URL is ignored, so nothing loads and no page callbacks fire.
        if(!TextUtils.isEmpty(url)){
            mSdkWebView.loadUrl(url);
        }
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    //以 name 为名将 SdkWebBridge 注入网页，供js调用
    public void setWebJSObj(String name, SdkWebBridge mSdkWebBridge) {
        // Keeping the bridge lets later page starts set its SDK access by host. A page already
        // started before this call keeps the switch unset until the next navigation.
        this.mSdkWebBridge = mSdkWebBridge;
        mSdkWebView.setJSObj(name,mSdkWebBridge);
    }

    public void setHolderCallback(HolderCallback holderCallback) {
        this.holderCallback = holderCallback;
    }

    /**
     * Receives only the start, finish and focus events, always before HolderCallback gets the same
     * event.
     */
    @Deprecated
    public interface StatusCallback {
        /**
         * 开始加载网页
         */
        void onPageStartLoad();

        /**
         * 网页加载完毕
         */
        void onPageFinish();

        /**
         * 网页请求获取焦点
         */
        void onRequestFocus();
    }

    /**
     * A superset of StatusCallback that also receives every error event; those error events do not
     * go to StatusCallback.
     */
    public interface HolderCallback{
        /**
         * 开始加载网页
         */
        void onPageStartLoad();

        /**
         * 网页加载完毕
         */
        void onPageFinish();

        /**
         * 网页请求获取焦点
         */
        void onRequestFocus();

        /**
         * 网页链接加载出错
         */
        void onReceivedError(WebView view, String description, String failingUrl);

        /**
         * 网页资源加载出错
         */
        void onReceivedResourceError(WebView webview,WebResourceRequest request,WebResourceError error);

        /**
         * ssl证书异常
         */
        void onSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * 网页请求 http异常
         */
        void onReceivedHttpError(WebView  view,  WebResourceRequest request,WebResourceResponse errorResponse);

    }

}
