/*
 * Runs the real-name identity check page: it collects a name and ID number, plus a phone number
 * and SMS code when GlobalConfig.verifyType is "2". createView inflates the layout and binds every
 * widget field, and setupViews then wires listeners to those fields, so it relies on createView
 * having run first. Submitting hands the fields to the presenter, which reports back through
 * onVerifySuccess, onVerifyError and showUserInfo. In phone mode the send-code button first checks
 * the person with RealNameApi, then sends the SMS code and starts a 60-second countdown on the
 * button. GlobalConfig.verifyType is read in many places, and GlobalConfig.realNameVerified is
 * written once the user counts as verified.
 */
package com.dalterio.module.idverify;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiResponse;
import com.dalterio.framework.utils.ResourceUtils;
import com.dalterio.module.account.api.VerifyCodeApi;
import com.dalterio.module.account.bean.VerifyInfo;
import com.dalterio.module.account.bean.WebResult;
import com.dalterio.module.account.contract.IdVerifyContract;
import com.dalterio.module.account.host.AccountHost;
import com.dalterio.module.account.host.WebAccountHost;
import com.dalterio.module.account.host.WebDialogHost;
import com.dalterio.module.account.host.WebPageHost;
import com.dalterio.module.account.presenter.PresenterBinding;
import com.dalterio.module.account.view.base.BaseAccountPage;
import com.dalterio.module.common.api.RealNameApi;
import com.dalterio.module.login.SessionManager;
import com.dalterio.module.login.config.GlobalConfig;

import org.json.JSONException;

/**
 * Serves as both the page and the view side of the verify contract, so the presenter drives the
 * result handlers below.
 */
public class IdVerifyView extends BaseAccountPage implements IdVerifyContract.VerifyView {

    /**
     * Static, so one value is shared by every instance; it is read only once, in setupViews, so it
     * must be set before that runs to take effect.
     */
    public static boolean backVisible;

    /**
     * Set by the constructor through setPresenter, started in setupViews and stopped in onDestroy.
     */
    private IdVerifyContract.VerifyPresenter presenter;

    private RelativeLayout headerBackLayout;
    private TextView titleText;

    private RelativeLayout verifyLayout;
    private EditText nameInput;
    private ImageView nameIcon;
    private TextView nameSummary;
    private ImageButton nameClearButton;
    private ImageView nameErrorIcon;
    private TextView nameErrorHint;
    private TextView nameErrorText;
    private EditText idInput;
    private ImageView idIcon;
    private TextView idSummary;
    private ImageButton idClearButton;
    private ImageView idErrorIcon;
    private TextView idErrorHint;
    private TextView idErrorText;
    private Button submitButton;

    private RelativeLayout phoneLayout;
    private ImageView phoneIcon;
    private EditText phoneInput;
    private ImageButton phoneClearButton;

    private RelativeLayout authCodeLayout;
    private ImageView authCodeIcon;
    private EditText authCodeInput;
    private Button sendCodeButton;

    private LinearLayout infoLayout;
    private TextView noticeText;

    /**
     * Every view update from a network callback or timer tick in this class is posted through this
     * handler onto the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts down 60000 ms in 1000 ms steps; it is started only after an SMS send succeeds and is
     * cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onFinish() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Returns the button to its idle state: enabled, grey text and the default
                    // send-code label.
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setTextColor(Color.parseColor("#666666"));
                    sendCodeButton.setText(ResourceUtils.getStringId("rsdk_fw_get_verify_code", activity));
                }
            });
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Integer division drops the fraction, so 42300 ms left shows as "42 S".
                    sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000) + " S");
                }
            });
        }
    };

    /**
     * The binding is built with this page as its view and stored through setPresenter, so
     * presenter is non-null before setupViews calls start on it.
     */
    public IdVerifyView(AccountHost accountHost) {
        super(accountHost);
        PresenterBinding binding = new PresenterBinding(activity, this);
        setPresenter(binding);
    }

    @Override
    protected void setupViews() {
        // 验证控制器
        presenter.start();

        // The static flag decides whether the back header is shown.
        if (backVisible) {
            headerBackLayout.setVisibility(View.VISIBLE);
        } else {
            headerBackLayout.setVisibility(View.GONE);
        }

        headerBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.goBack(true);
            }
        });

        titleText.setText(ResourceUtils.getStringId("rsdk_fw_id_verify", activity));
        // Fake bold is applied to the title's own paint, so only this TextView is affected.
        TextPaint paint = titleText.getPaint();
        paint.setFakeBoldText(true);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are trimmed before checking, so a field holding only spaces counts as
                // empty and gets the toast.
                String name = nameInput.getText().toString().trim();
                String id = idInput.getText().toString().trim();
                // Checks run in a fixed order (name, ID, then phone and code in phone mode), and
                // the first empty field shows its toast and stops the submit.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入您的姓名！");
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    showToast("请输入您的身份证号！");
                    return;
                }
                if (GlobalConfig.verifyType.equals("2")) {
                    String phone = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入您的手机！");
                        return;
                    }
                    String authCode = authCodeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(authCode)) {
                        showToast("请输入您的手机验证码！");
                        return;
                    }
                    presenter.verify(name, id, GlobalConfig.verifyType, phone, authCode);
                } else {
                    // Outside phone mode, the phone and code are passed as null.
                    presenter.verify(name, id, GlobalConfig.verifyType, null, null);
                }
            }
        });

        // The page opens on the entry form; showUserInfo may later swap it for the read-only
        // summary.
        verifyLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);

        // Clear buttons stay hidden until the field gains focus or the user types in it.
        nameClearButton.setVisibility(View.GONE);
        idClearButton.setVisibility(View.GONE);

        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput.getText().clear();
            }
        });

        idClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idInput.getText().clear();
            }
        });

        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Any focus change hides the name error views; the icon switches to its selected image and
        // the clear button shows only while the field has focus.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                nameErrorIcon.setVisibility(View.GONE);
                nameErrorHint.setVisibility(View.GONE);
                nameErrorText.setVisibility(View.GONE);

                if (hasFocus) {
                    nameIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_user_select", activity));
                    nameClearButton.setVisibility(View.VISIBLE);
                } else {
                    nameIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_user", activity));
                    nameClearButton.setVisibility(View.GONE);
                }

            }
        });

        // Same focus rule as the name field, applied to the ID field's icon, clear button and
        // error views.
        idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                idErrorIcon.setVisibility(View.GONE);
                idErrorHint.setVisibility(View.GONE);
                idErrorText.setVisibility(View.GONE);

                if (hasFocus) {
                    idIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_verify_id_select", activity));
                    idClearButton.setVisibility(View.VISIBLE);
                } else {
                    idIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_verify_id", activity));
                    idClearButton.setVisibility(View.GONE);
                }
            }
        });
        // Error views start hidden; only onVerifyError makes them visible.
        nameErrorIcon.setVisibility(View.GONE);
        nameErrorHint.setVisibility(View.GONE);
        nameErrorText.setVisibility(View.GONE);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Submit is enabled only when every required field is non-empty: four fields in
                // phone mode, two otherwise. Each field's watcher repeats this rule so the button
                // follows whichever field changed. It checks raw length, not trimmed text, so
                // spaces alone enable the button while the click handler still rejects them.
                if (GlobalConfig.verifyType.equals("2")) {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && phoneInput.getText().length() != 0 && authCodeInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                // Typing shows the clear button and removes any server error shown for this field.
                nameClearButton.setVisibility(View.VISIBLE);
                nameErrorIcon.setVisibility(View.GONE);
                nameErrorHint.setVisibility(View.GONE);
                nameErrorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping the error icon clears the name, returns focus to it and restores the clear
        // button in place of the error views.
        nameErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.getText().clear();
                nameInput.requestFocus();

                nameClearButton.setVisibility(View.VISIBLE);
                nameErrorIcon.setVisibility(View.GONE);
                nameErrorHint.setVisibility(View.GONE);
                nameErrorText.setVisibility(View.GONE);
            }
        });

        idErrorIcon.setVisibility(View.GONE);
        idErrorHint.setVisibility(View.GONE);
        idErrorText.setVisibility(View.GONE);

        // Mirrors the name watcher: it recomputes the submit state and clears the ID error display
        // on each change.
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (GlobalConfig.verifyType.equals("2")) {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && phoneInput.getText().length() != 0 && authCodeInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                idClearButton.setVisibility(View.VISIBLE);

                idErrorIcon.setVisibility(View.GONE);
                idErrorHint.setVisibility(View.GONE);
                idErrorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping the ID error icon clears the field, refocuses it and restores its clear button.
        idErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idInput.getText().clear();
                idInput.requestFocus();

                idClearButton.setVisibility(View.VISIBLE);

                idErrorIcon.setVisibility(View.GONE);
                idErrorHint.setVisibility(View.GONE);
                idErrorText.setVisibility(View.GONE);
            }
        });

        // Phone rows are hidden by default, and the listeners inside this branch are attached only
        // in phone mode.
        phoneLayout.setVisibility(View.GONE);
        authCodeLayout.setVisibility(View.GONE);

        // 手机验证
        if (GlobalConfig.verifyType.equals("2")) {

            phoneLayout.setVisibility(View.VISIBLE);
            authCodeLayout.setVisibility(View.VISIBLE);

            // Requests a numeric keyboard for the phone number.
            phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Same selected/unselected icon swap and focus-only clear button as the name
                    // and ID fields.
                    if (hasFocus) {
                        phoneIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_phone_select", activity));
                        phoneClearButton.setVisibility(View.VISIBLE);
                    } else {
                        phoneIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_phone", activity));
                        phoneClearButton.setVisibility(View.GONE);
                    }
                }
            });

            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Phone mode always needs all four fields, so no verifyType check is made
                    // here.
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && phoneInput.getText().length() != 0 && authCodeInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                    phoneClearButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            phoneClearButton.setVisibility(View.GONE);
            // Clearing also refocuses the field so the user can retype at once.
            phoneClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneInput.getText().clear();
                    phoneInput.requestFocus();
                }
            });

            // Stops the keyboard from switching to a full-screen extracted editor, for example in
            // landscape.
            phoneInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // Numeric keyboard for the code; the field is emptied each time setupViews runs.
            authCodeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            authCodeInput.getText().clear();

            authCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        authCodeIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_verify_select", activity));
                    } else {
                        authCodeIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_verify", activity));
                    }
                }
            });

            // Keeps the submit button in step with the code field; this field has no clear button
            // to toggle.
            authCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && phoneInput.getText().length() != 0 && authCodeInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            authCodeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // Checks name, ID and phone (but not the code, which has not been sent yet), then
            // starts the server check that leads to the SMS.
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String name = nameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入您的姓名！");
                        return;
                    }

                    String id = idInput.getText().toString().trim();
                    if (TextUtils.isEmpty(id)) {
                        showToast("请输入您的身份证号！");
                        return;
                    }

                    String phone = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入您的手机号！");
                        return;
                    }

                    verifyWithPhone(name, id, phone);
                }
            });
        }
        // presenter.loadVerifyInfo may lead to showUserInfo, which switches between the form and
        // the summary.
        presenter.loadVerifyInfo();
        loadState();
    }

    /**
     * Asks the server to send a code to the phone, passing the purpose "verify" and the app key.
     * On success it shows the server message, turns the button blue, disables it and starts the
     * countdown, which re-enables it when done. On failure it only shows the error, so the button
     * stays enabled for a retry.
     */
    private void sendVerifyCode(final String phone) {
        VerifyCodeApi.sendCode(activity,
                new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, final String errorMsg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final ApiResponse response) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(response.message);
                                sendCodeButton.setTextColor(Color.parseColor("#31A6D2"));
                                sendCodeButton.setEnabled(false);
                                countDownTimer.start();
                            }
                        });
                    }
                },
                phone, "verify", GlobalConfig.appKey);
    }

    /**
     * Cancelling the timer stops further ticks from posting updates to this page's button.
     */
    @Override
    public void onDestroy() {
        presenter.stop();
        countDownTimer.cancel();
    }

    @Override
    public void setPresenter(IdVerifyContract.VerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with no parent; the page's own code decides where the returned view goes.
        View ivLayout = inflater.inflate(ResourceUtils.getLayoutId("rsdk_fw_id_verify_layout", activity), null);

        headerBackLayout = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_header_back_rl", activity));
        titleText = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_header_title_tv", activity));

        verifyLayout = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_v_rl", activity));
        infoLayout = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_s_ll", activity));

        nameInput = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_et", activity));
        nameIcon = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_img", activity));
        nameSummary = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_s_name_tv", activity));
        nameClearButton = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_clear_ibtn", activity));
        nameErrorIcon = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_error_img", activity));
        nameErrorHint = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_error_wye_tv", activity));
        nameErrorText = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_error_tv", activity));
        idInput = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_et", activity));
        // The visible-password variation gives a keyboard with letters and digits, and on Android
        // it also switches the field to a monospace font. Because of that, the setTypeface call
        // after it is needed to bring back the default font, and it must stay after setInputType.
        idInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        idInput.setTypeface(Typeface.DEFAULT);
        idIcon = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_img", activity));
        idSummary = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_s_id_tv", activity));
        idClearButton = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_clear_ibtn", activity));
        idErrorIcon = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_error_img", activity));
        idErrorHint = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_error_wye_tv", activity));
        idErrorText = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_error_tv", activity));
        submitButton = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_now_btn", activity));
        phoneLayout = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_rl", activity));
        phoneIcon = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_img", activity));
        phoneInput = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_et", activity));
        phoneClearButton = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_clear_ibtn", activity));
        authCodeLayout = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_authcode_rl", activity));
        authCodeIcon = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_authcode_img", activity));
        authCodeInput = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_authcode_et", activity));
        sendCodeButton = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_authcode_btn", activity));

        noticeText = ivLayout.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_notice_tv", activity));

        // Copies the notice text, then finds the first place the notification string occurs in it
        // and colours that part red. For example, if the string is found at index 10 with length
        // 4, the span covers 10 to 14. If the string is missing, indexOf gives -1, setSpan throws,
        // the catch logs it, and the notice is shown without colour.
        CharSequence text = noticeText.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);
        try {
            String string = activity.getResources().getString(ResourceUtils.getStringId("rsdk_common_id_verify_notice_notification", activity));
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), spannableStringBuilder.toString().indexOf(string), spannableStringBuilder.toString().indexOf(string) + string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The link movement method lets clickable spans in the notice respond to taps.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setText(spannableStringBuilder);

        return ivLayout;
    }

    // Checks name, id number and phone with the server first; the SMS code is sent only on success.
    private void verifyWithPhone(String userName, String userId, final String phone) {
        // Sends the app id, name, ID and phone. A failure shows the server message on the main
        // thread, and a success chains to sendVerifyCode with the same phone.
        RealNameApi
                .verify(activity,
                        GlobalConfig.appId,
                        userName,
                        userId,
                        phone,
                        new ApiCallback() {
                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(ApiResponse response) throws JSONException {
                                // This runs on the callback's thread, but sendVerifyCode posts its
                                // own view updates to the main handler.
                                sendVerifyCode(phone);
                            }
                        });
    }

    /**
     * Shows the message, closes the host's dialog, marks the user as verified and refreshes the
     * session.
     */
    @Override
    public void onVerifySuccess(String message) {
        showToast(message);
        host.dialog.dismiss();
        GlobalConfig.realNameVerified = true;
        SessionManager.getInstance().refresh();
    }

    @Override
    public void showUserInfo(VerifyInfo userInfo) {
        // The user counts as verified when both name and ID are non-empty and the status is "1" or
        // null. For example, status "0" with both fields filled keeps the entry form. In the
        // verified case, the form is swapped for a summary showing each label followed by its
        // value.
        if (userInfo != null && "1".equals(userInfo.status) && !TextUtils.isEmpty(userInfo.name) && !TextUtils.isEmpty(userInfo.idNo)) {
            GlobalConfig.realNameVerified = true;
            // 信息显示
            verifyLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            nameSummary.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_name", activity)) + userInfo.name);
            idSummary.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_id_card", activity)) + userInfo.idNo);
        } else if (userInfo != null && userInfo.status == null && !TextUtils.isEmpty(userInfo.name) && !TextUtils.isEmpty(userInfo.idNo)) {
            GlobalConfig.realNameVerified = true;
            // 信息显示
            verifyLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            nameSummary.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_name", activity)) + userInfo.name);
            idSummary.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_id_card", activity)) + userInfo.idNo);
        } else {
            verifyLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        }
        // Runs in every branch, after the visibility changes, so the layout reflects the form or
        // summary now shown.
        refreshLayout();
    }

    @Override
    public void onVerifyError(int errorCode, final String errorMsg) {
        // Code 4022 shows the error under the name field, 4015 shows it under the ID field, and
        // any other code only shows a toast with the message.
        if (errorCode == 4022) {
            nameErrorText.setText("请输入正确的姓名");
            // Waits for a pre-draw pass so the error text has a width to size the hint view from.
            // The listener stays registered while that width is 0 and is removed once it is
            // non-zero. Returning true lets drawing go ahead.
            nameErrorText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams layoutParams = nameErrorHint.getLayoutParams();
                    layoutParams.width = nameErrorText.getWidth();
                    nameErrorHint.setLayoutParams(layoutParams);

                    nameClearButton.setVisibility(View.GONE);
                    nameErrorIcon.setVisibility(View.VISIBLE);
                    nameErrorHint.setVisibility(View.VISIBLE);
                    nameErrorText.setVisibility(View.VISIBLE);

                    if (nameErrorText.getWidth() != 0) {
                        nameErrorText.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        } else if (errorCode == 4015) {
            idErrorText.setText("请输入正确的身份证号码");
            idErrorText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams layoutParams = idErrorHint.getLayoutParams();
                    // Sizes the hint from the measured width here, while the name branch uses
                    // getWidth; removal is still keyed on getWidth.
                    layoutParams.width = idErrorText.getMeasuredWidth();
                    idErrorHint.setLayoutParams(layoutParams);

                    idClearButton.setVisibility(View.GONE);
                    idErrorIcon.setVisibility(View.VISIBLE);
                    idErrorHint.setVisibility(View.VISIBLE);
                    idErrorText.setVisibility(View.VISIBLE);

                    if (idErrorText.getWidth() != 0) {
                        idErrorText.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * Packs status and data into a key/value result and posts it under the "web" event to the host
     * if the host is one of the three web host types. The checks are independent, so a host
     * matching several types receives one post per match, and a host matching none receives
     * nothing.
     */
    private void notifyWebResult(String status, String data) {
        WebResult webResult = new WebResult();
        webResult.key = status;
        webResult.value = data;
        if (host instanceof WebAccountHost) {
            ((WebAccountHost) host).postWebEvent("web", webResult);
        }
        if (host instanceof WebPageHost) {
            ((WebPageHost) host).postWebEvent("web", webResult);
        }
        if (host instanceof WebDialogHost) {
            ((WebDialogHost) host).postWebEvent("web", webResult);
        }
    }

}
