/*
 * Login page that shows a web document in an SdkWebViewHolder instead of an inflated layout,
 * building the document's URL from its name.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;

import com.dalterio.framework.webview.SdkWebViewHolder;
import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.sdk.core.BuildConfig;

/**
 * Shows one of the SDK's web documents (user agreement, privacy policy) by its name.
 */
public class WebDocPage extends BasePage<WebDocPage> {
    private String docName;
    private SdkWebViewHolder holder;

    public WebDocPage(Activity activity, String docName, PageController controller) {
        // No layout name is passed, because the createView override below replaces inflation.
        super(activity, controller, null);
        this.docName = docName;
    }

    @Override
    protected View createView() {
        holder = new SdkWebViewHolder(activity);
        // For example, docName "privacy" loads WEB_SDK_PROTOCOL followed by "/privacy".
        holder.loadUrl(BuildConfig.WEB_SDK_PROTOCOL + "/" + docName);
        return holder.getHolderView();
    }

    @Override
    public void onDestroy() {
        // holder exists only after create() has run, so create() must come before onDestroy().
        holder.getSdkWebView().destroy();
    }
}
