// Stand-in for the game SDK's SJoyMsdkCallback (not the real thing): the results the SDK reports
// back to the game.
package com.dalterio.msdk;

import android.os.Bundle;

public interface SJoyMsdkCallback {
    void onInitSuccess();

    void onInitFail(String errMsg);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String errMsg);

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String errMsg);

    void onLogoutSuccess();

    void onLogoutFail(String errMsg);

    void onPaySuccess(Bundle params);

    void onPayFail(String errMsg);

    void onExitGameSuccess();

    void onExitGameFail();
}
