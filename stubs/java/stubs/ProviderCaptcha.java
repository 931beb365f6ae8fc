// Stand-in for the captcha of the channel provider "TC", an outside service that can't be had here;
// not the real captcha. A plain dialog whose confirm button counts as a passed captcha.
package stubs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ProviderCaptcha {

    private ProviderCaptcha() {
    }

    /** Shows the captcha; runs onPass when it is passed and onCancel when it is cancelled. */
    public static void show(Context context, final Runnable onPass, final Runnable onCancel) {
        new AlertDialog.Builder(context)
                .setTitle("安全验证")
                .setMessage("请确认是您本人在操作")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPass.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                })
                .show();
    }
}
