/*
 * Shows a welcome banner for a named user at the top of the screen, sliding it in and then, after
 * a fixed pause, sliding it out and closing it. The enter animation starts when the window
 * attaches. When it ends, it posts a delayed dismissAnimated on a main-thread Handler, and
 * dismissAnimated calls dismiss once the exit animation ends. With autoLogin set, a switch button
 * is shown that cancels the pending close and dismisses at once. Either way, the OnDismissListener
 * passes switchClicked to the DismissCallback.
 */
package com.dalterio.module.login;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterio.framework.utils.DeviceUtils;
import com.dalterio.framework.utils.ResourceUtils;
import com.dalterio.framework.utils.StringUtils;
import com.dalterio.framework.view.dialog.BaseDialog;
import com.dalterio.framework.view.dialog.SlideEnter.SlideTopEnter;
import com.dalterio.framework.view.dialog.SlideExit.SlideTopExit;
import com.dalterio.framework.view.dialog.animation.BaseAnimatorSet;
import com.dalterio.module.statistics.StatisticsReporter;

public class WelcomeDialog extends BaseDialog<WelcomeDialog> {
    private View contentView;
    private ImageView logoView;
    private TextView messageView;
    private ImageView switchView;
    private DismissCallback dismissCallback;
    private String userName;
    private boolean autoLogin = false;

    /**
     * Set only by the switch button; it stays false when the dialog closes on its timer.
     */
    private boolean switchClicked = false;
    /**
     * Holds the pending delayed dismissal so the switch button can cancel it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both animations last 500 ms and play on mLlControlHeight.
     */
    private final BaseAnimatorSet enterAnimation = new SlideTopEnter().duration(500);
    private final BaseAnimatorSet exitAnimation = new SlideTopExit().duration(500);

    public WelcomeDialog(Context context, boolean autoLogin, String userName, DismissCallback dismissCallback) {
        super(context, true);
        this.autoLogin = autoLogin;
        this.userName = userName;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pause after sliding in is 1500 ms with autoLogin and 1000 ms without. A full cycle
        // therefore takes 500 + 1500 + 500 = 2500 ms with autoLogin and 2000 ms otherwise.
        enterAnimation.listener(new BaseAnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (autoLogin){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAnimated();
                        }
                    }, 1500);
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAnimated();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(mLlControlHeight);

    }

    @Override
    public View onCreateView() {
        contentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("rsdk_user_welcome_layout", mContext), null);
        logoView = contentView.findViewById(ResourceUtils.getViewId("rsdk_user_wl_logo", mContext));
        messageView = contentView.findViewById(ResourceUtils.getViewId("rsdk_user_wl_user_msg", mContext));
        switchView = contentView.findViewById(ResourceUtils.getViewId("rsdk_user_wl_user_switch", mContext));
        // Pinned to the top of the window, to match the slide-from-top animations.
        getWindow().setGravity(Gravity.TOP);
        // With cancelling off, back presses and outside taps do not close it, which leaves the
        // timer and the switch button as the ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Both exit paths end in dismiss, so this callback tells them apart only through
        // switchClicked.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null){
                    dismissCallback.onWelcomeDismissed(switchClicked);
                }
            }
        });
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        // A narrower width factor is used on tablets (0.45) than on phones (0.85).
        if (DeviceUtils.isPad(mContext)){
            widthScale(0.45f);
        }else{
            widthScale(0.85f);
        }
        if (autoLogin){
            switchView.setVisibility(View.VISIBLE);
        }else{
            switchView.setVisibility(View.GONE);
        }
        // an 11-character user name is shown as a phone number
        if (StringUtils.isNumeric(userName) && userName.length() == 11){
            messageView.setText(StringUtils.maskPhone(userName));
            logoView.setImageResource(ResourceUtils.getDrawableId("rsdk_user_welcome_red_phone", mContext));
        }else{
            // For example, a 10-digit or alphanumeric name lands here and is shown unchanged with
            // the people icon.
            messageView.setText(userName);
            logoView.setImageResource(ResourceUtils.getDrawableId("rsdk_user_red_people", mContext));
        }
        // Tapping switch reports an event and sets the flag before dismissing, so the listener
        // sees true. It then drops every pending handler message so the delayed dismissAnimated
        // never runs, and closes at once without the exit animation.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.report(mContext, "autologin_button_new");
                switchClicked = true;
                handler.removeCallbacksAndMessages(null);
                WelcomeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Reported on every show, whether or not autoLogin is set.
        StatisticsReporter.report(mContext, "autologin_new_index");
    }

    /**
     * Closes only after the exit animation ends; each call attaches a new listener to the shared
     * exitAnimation.
     */
    public void dismissAnimated(){
        exitAnimation.listener(new BaseAnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                WelcomeDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(mLlControlHeight);
    }

    /**
     * switchClicked is true when the user tapped the switch button and false after the timed
     * close.
     */
    public static interface DismissCallback{
        public void onWelcomeDismissed(boolean switchClicked);
    }
}
