/*
 * Pairs a view and a presenter that call each other. The view receives its presenter through
 * setPresenter, and the presenter reports verification info, success or errors back to it.
 */
package com.dalterio.module.account.contract;

import com.dalterio.module.account.bean.VerifyInfo;

/**
 * The real-name verification page and the presenter behind it.
 */
public interface IdVerifyContract {

    interface VerifyView {
        void setPresenter(VerifyPresenter presenter);

        void onVerifySuccess(String message);

        void showUserInfo(VerifyInfo info);

        void onVerifyError(int code, String message);
    }

    interface VerifyPresenter {
        void start();

        void stop();

        void loadVerifyInfo();

        void verify(String name, String idNo, String type, String phone, String code);
    }
}
