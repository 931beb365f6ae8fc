/*
 * Owns one reusable, title-less Dialog and the page now shown in it. showPage swaps the dialog's
 * content, and goBack hides the dialog and can end the page's lifetime.
 */
package com.dalterio.module.account.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.dalterio.module.account.view.base.BaseAccountPage;

/**
 * Shows account pages in one dialog over the activity.
 */
public class AccountHost {
    public Activity activity;
    public Dialog dialog;

    private BaseAccountPage page;

    public AccountHost(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // This must precede any setContentView, so it is done once here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Makes the page's view the dialog's content and shows the dialog.
     */
    public void showPage(BaseAccountPage page) {
        // An earlier page is replaced without onDestroy, so goBack(true) destroys only the latest
        // page.
        this.page = page;
        dialog.setContentView(page.getView());
        dialog.show();
    }

    /**
     * Dismisses the dialog; with destroyPage the page shown is destroyed as well.
     */
    public void goBack(boolean destroyPage) {
        // The dialog is dismissed first, so onDestroy runs after the page's view is off screen.
        dialog.dismiss();
        if (destroyPage && page != null) {
            page.onDestroy();
            // Cleared so a second goBack(true) does not destroy the same page twice.
            page = null;
        }
    }
}
