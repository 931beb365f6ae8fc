/*
 * Runs the real-name flow for an IdVerifyContract view. loadVerifyInfo and verify call RealNameApi
 * with GlobalConfig's uid and token, and every answer goes through postToView. The active flag set
 * by start and stop is checked when the post runs on the main thread, not when the request is
 * sent, so a view stopped mid-request gets nothing. start must be called before any answers can
 * arrive.
 */
package com.dalterio.module.account.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiResponse;
import com.dalterio.module.account.bean.VerifyInfo;
import com.dalterio.module.account.contract.IdVerifyContract;
import com.dalterio.module.common.api.RealNameApi;
import com.dalterio.module.login.config.GlobalConfig;

/**
 * Real-name presenter over RealNameApi. Answers reach the view on the main thread, and only
 * while the presenter is started.
 */
public class PresenterBinding implements IdVerifyContract.VerifyPresenter {
    private final IdVerifyContract.VerifyView view;
    /**
     * Bound to the main looper, so posted updates run on the UI thread whatever thread the
     * ApiClient callback used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * False until start(), so answers that arrive before then are dropped.
     */
    private boolean active;

    public PresenterBinding(Activity activity, IdVerifyContract.VerifyView view) {
        this.view = view;
    }

    @Override
    public void start() {
        active = true;
    }

    @Override
    public void stop() {
        active = false;
    }

    /**
     * On failure the view gets null, so it shows the form.
     */
    @Override
    public void loadVerifyInfo() {
        // uid and token are read when the request is sent; a later change to GlobalConfig does not
        // affect a request already in flight.
        RealNameApi.getVerifyInfo(GlobalConfig.uid, GlobalConfig.token, new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showUserInfo(null);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                VerifyInfo info = new VerifyInfo();
                // optString with a null fallback leaves a field null when it is missing, so the
                // view can tell an absent value from an empty one.
                info.status = response.data.optString("status", null);
                info.name = response.data.optString("name", null);
                info.idNo = response.data.optString("id_no", null);
                showUserInfo(info);
            }
        });
    }

    @Override
    public void verify(String name, String idNo, String type, String phone, String code) {
        // All seven values are forwarded as given; the presenter does not check the name, id
        // number or code itself.
        RealNameApi.certify(GlobalConfig.uid, GlobalConfig.token, name, idNo, type, phone, code, new ApiCallback() {
            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        // errorCode may be a transport code, the server's own code, or
                        // ApiClient.CODE_BAD_REPLY.
                        view.onVerifyError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onSuccess(final ApiResponse response) {
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        // Only the server's message reaches the view; the reply's data is not
                        // read.
                        view.onVerifySuccess(response.message);
                    }
                });
            }
        });
    }

    /**
     * Both branches of loadVerifyInfo use this, so success and failure take the same main-thread
     * path that depends on active.
     */
    private void showUserInfo(final VerifyInfo info) {
        postToView(new Runnable() {
            @Override
            public void run() {
                view.showUserInfo(info);
            }
        });
    }

    /**
     * Runs the update on the main thread, unless the presenter has been stopped by then.
     */
    private void postToView(final Runnable update) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, so a stop() between the post and the run still
                // suppresses the update.
                if (active) {
                    update.run();
                }
            }
        });
    }
}
