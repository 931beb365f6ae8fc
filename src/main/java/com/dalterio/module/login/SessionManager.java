/*
 * Refreshes the cached real-name flag in GlobalConfig from the server, using the stored uid and
 * token.
 */
package com.dalterio.module.login;

import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiResponse;
import com.dalterio.module.common.api.RealNameApi;
import com.dalterio.module.login.config.GlobalConfig;

/**
 * Keeps the signed-in session's state in step with the account server.
 */
public class SessionManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads the user's real-name state; a failed request leaves the current state.
     */
    public void refresh() {
        // uid and token are read when refresh is called, so they must be set before it runs.
        RealNameApi.getVerifyInfo(GlobalConfig.uid, GlobalConfig.token, new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // Only status "1" sets the flag; any other status, or none, clears it.
                GlobalConfig.realNameVerified = "1".equals(response.data.optString("status"));
            }
        });
    }
}
