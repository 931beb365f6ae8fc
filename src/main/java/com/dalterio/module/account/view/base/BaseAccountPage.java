/*
 * The common base for AccountHost pages: lazy view creation, toasts, a loading dialog built on
 * first use, and empty lifecycle hooks for subclasses. activity is copied from the host at
 * construction, so the host must already hold it.
 */
package com.dalterio.module.account.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.dalterio.framework.utils.ToastUtils;
import com.dalterio.module.account.host.AccountHost;

/**
 * Base of the pages an AccountHost shows. The view is built on the first getView call, not in the
 * constructor, so subclasses can finish their own set-up (e.g. the presenter) first.
 */
public abstract class BaseAccountPage {
    protected AccountHost host;
    protected Activity activity;

    private View view;
    private Dialog loadingDialog;

    public BaseAccountPage(AccountHost host) {
        this.host = host;
        this.activity = host.activity;
    }

    protected abstract View createView();

    protected abstract void setupViews();

    public View getView() {
        if (view == null) {
            // createView and then setupViews run once, in that order, so setupViews can rely on
            // createView having run.
            view = createView();
            setupViews();
        }
        return view;
    }

    protected void showToast(String message) {
        ToastUtils.showShort(activity, message);
    }

    /**
     * Hook for restoring saved input into the fields; restores nothing by default.
     */
    protected void loadState() {
    }

    protected void refreshLayout() {
        // Usable only after getView has built the view; before that, view is null.
        view.requestLayout();
    }

    protected void showLoading() {
        // Built on first use and reused afterwards, so repeated calls only show the same dialog
        // again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(activity));
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * AccountHost.goBack(true) calls this; it is empty here so subclasses can release what they
     * hold.
     */
    public void onDestroy() {
    }
}
