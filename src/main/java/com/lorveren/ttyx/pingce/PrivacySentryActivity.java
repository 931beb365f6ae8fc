/*
 * Shows the SDK privacy policy as soon as this activity is created, then opens UMainActivity and
 * closes itself once the policy callback reports a result.
 */
package com.lorveren.ttyx.pingce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalterio.framework.callback.RSPolicyResult;
import com.dalterio.msdk.SJoyMSDK;

public class PrivacySentryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SJoyMSDK.getInstance().showPrivacyPolicy(PrivacySentryActivity.this, new RSPolicyResult() {
            @Override
            public void onResult(int i) {
                // Whatever code onResult receives, the same launch happens; finish removes this
                // screen from the back stack.
                Intent intent = new Intent(PrivacySentryActivity.this, UMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
