/*
 * Runs the real-name verification page for an account dialog: it either collects name and ID
 * number, plus phone and SMS code when GlobalConfig.verifyType is "2", or shows an identity that
 * is already verified. createView inflates the layout and fills every view field, and setupViews
 * relies on those fields, so the view must be created first. setupViews starts the presenter,
 * wires the listeners, asks the presenter for the stored info and shows loading. The presenter
 * then calls back showUserInfo, onVerifySuccess or onVerifyError. Sending a code chains
 * RealNameApi.submit, then VerifyCodeApi.send, then a 60-second countdown that onDestroy cancels.
 */
package com.dalterio.module.realname.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import org.json.JSONException;

import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiResponse;
import com.dalterio.framework.utils.ResourceUtils;
import com.dalterio.module.account.api.VerifyCodeApi;
import com.dalterio.module.account.bean.VerifyInfo;
import com.dalterio.module.account.contract.IdVerifyContract.VerifyPresenter;
import com.dalterio.module.account.contract.IdVerifyContract.VerifyView;
import com.dalterio.module.account.host.AccountHost;
import com.dalterio.module.account.host.MessageHost;
import com.dalterio.module.account.presenter.PresenterBinding;
import com.dalterio.module.account.view.base.BaseAccountPage;
import com.dalterio.module.common.api.RealNameApi;
import com.dalterio.module.login.SessionManager;
import com.dalterio.module.login.config.GlobalConfig;
import com.dalterio.module.statistics.StatisticsReporter;

/**
 * Real-name verification page: collects name and ID number, plus phone and SMS code when
 * GlobalConfig.verifyType is "2", or shows the already verified name and ID.
 */
public class RealNameVerifyPage extends BaseAccountPage implements VerifyView {
    private RelativeLayout headerBackLayout;//返回按钮
    private TextView headerTitle;
    private RelativeLayout inputFormLayout;// 输入框部分
    private LinearLayout verifiedInfoLayout;// 显示已验证信息部分

    private EditText nameInput;//名字输入框
    private ImageView nameIcon;//姓名icon
    /**
     * Holds the localized name label followed by the verified name; filled only by showUserInfo.
     */
    private TextView verifiedNameText;
    private ImageButton nameClearButton;
    private ImageView nameErrorIcon;
    /**
     * Sized in onVerifyError to the measured width of nameErrorText, so the two stay the same
     * width when the name error shows.
     */
    private TextView nameErrorWrapText;
    private TextView nameErrorText;

    private ImageView idIcon;
    private EditText idInput;//身份证输入框
    /**
     * Holds the localized ID label followed by the verified ID number; filled only by
     * showUserInfo.
     */
    private TextView verifiedIdText;
    private ImageButton idClearButton;
    private ImageView idErrorIcon;
    /**
     * Sized in onVerifyError to the measured width of idErrorText, so the two stay the same width
     * when the ID error shows.
     */
    private TextView idErrorWrapText;
    private TextView idErrorText;

    private Button submitButton;

    private RelativeLayout phoneRow;
    private EditText phoneInput;
    private ImageView phoneIcon;
    private ImageButton phoneClearButton;

    //验证码
    private RelativeLayout authCodeRow;
    private ImageView authCodeIcon;
    private EditText authCodeInput;
    private Button sendCodeButton;

    /**
     * Its text gets a red span over the notification substring in createView.
     */
    private TextView noticeText;

    /**
     * Must be set before setupViews runs, because setupViews calls presenter.start() first.
     */
    private VerifyPresenter presenter;

    /**
     * Bound to the main looper so API callbacks and timer ticks can post their widget updates onto
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts down 60 seconds in 1-second steps after a code is sent, and keeps sendCodeButton
     * disabled until onFinish runs.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(final long millisUntilFinished) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Integer division truncates, so 59,998 ms left shows "59 S" and 1,200 ms
                    // shows "1 S".
                    sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000)+" S");
                }
            });
        }

        @Override
        public void onFinish() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enabling here is the only way the button becomes usable again after a
                    // successful send. It also restores the grey colour and the default label.
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setTextColor(Color.parseColor("#666666"));
                    sendCodeButton.setText(ResourceUtils.getStringId("rsdk_fw_get_verify_code", activity));
                }
            });
        }
    };

    public RealNameVerifyPage(AccountHost host) {
        // The presenter is bound right after super so it exists before setupViews uses it.
        super(host);
        setPresenter(new PresenterBinding(activity, this));
    }

    @Override
    protected void setupViews() {
        presenter.start();

        // The back row is forced visible and returns through the host with true.
        headerBackLayout.setVisibility(View.VISIBLE);
        headerBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack(true);
            }
        });

        headerTitle.setText(ResourceUtils.getStringId("rsdk_fw_id_verify", activity));
        headerTitle.getPaint().setFakeBoldText(true);

        // Checks the trimmed fields in order, first name, then ID, then phone and code for type
        // "2", and toasts at the first empty one without calling the presenter. Types other than
        // "2" pass null for phone and code.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                String idNo = idInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入您的姓名！");
                    return;
                }
                if (TextUtils.isEmpty(idNo)) {
                    showToast("请输入您的身份证号！");
                    return;
                }
                // verifyType is dereferenced here and in every watcher, so GlobalConfig.verifyType
                // must be non-null whenever setupViews runs or a listener fires.
                if (GlobalConfig.verifyType.equals("2")) {
                    // 手机验证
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

                    presenter.verify(name, idNo, GlobalConfig.verifyType, phone, authCode);
                } else {
                    presenter.verify(name, idNo, GlobalConfig.verifyType, null, null);
                }

                // Reached only after presenter.verify has been called, so the click is counted
                // only when every required field passed the checks.
                StatisticsReporter.report(activity, "account_real_button");
            }
        });

        // Start on the input form; showUserInfo may swap to the verified-info layout.
        inputFormLayout.setVisibility(View.VISIBLE);
        verifiedInfoLayout.setVisibility(View.GONE);

        // The clear buttons stay hidden until a field gains focus or its text changes.
        nameClearButton.setVisibility(View.GONE);
        idClearButton.setVisibility(View.GONE);

        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.getText().clear();
            }
        });
        idClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idInput.getText().clear();
            }
        });

        // 设置软键盘输入类别
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        idInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        // Each focus change first hides the name error trio. Gaining focus swaps in the
        // highlighted icon and shows the clear button; losing it restores the plain icon and hides
        // the button.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nameErrorIcon.setVisibility(View.GONE);
                nameErrorWrapText.setVisibility(View.GONE);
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
        idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                idErrorIcon.setVisibility(View.GONE);
                idErrorWrapText.setVisibility(View.GONE);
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

        // The name error views start hidden and are shown only by the pre-draw listener that
        // onVerifyError installs.
        nameErrorIcon.setVisibility(View.GONE);
        nameErrorWrapText.setVisibility(View.GONE);
        nameErrorText.setVisibility(View.GONE);
        // Recomputes whether submit is enabled after every name edit. Type "2" needs all four
        // fields non-empty, and other types need name and ID. Lengths are untrimmed, so a name of
        // two spaces enables the button, and the trimmed check in the submit handler then rejects
        // it with a toast.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!GlobalConfig.verifyType.equals("2")) {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && phoneInput.getText().length() != 0 && authCodeInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                // Any edit shows the clear button and drops the error, even an edit that empties
                // the field.
                nameClearButton.setVisibility(View.VISIBLE);
                nameErrorIcon.setVisibility(View.GONE);
                nameErrorWrapText.setVisibility(View.GONE);
                nameErrorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the error icon discards the rejected name, refocuses the field and puts back the
        // normal clear-button state.
        nameErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.getText().clear();
                nameInput.requestFocus();
                nameClearButton.setVisibility(View.VISIBLE);
                nameErrorIcon.setVisibility(View.GONE);
                nameErrorWrapText.setVisibility(View.GONE);
                nameErrorText.setVisibility(View.GONE);
            }
        });

        idErrorIcon.setVisibility(View.GONE);
        idErrorWrapText.setVisibility(View.GONE);
        idErrorText.setVisibility(View.GONE);
        // Mirrors the name watcher for the ID field, with the same enable rule, so either field
        // can flip the submit state.
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!GlobalConfig.verifyType.equals("2")) {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && phoneInput.getText().length() != 0 && authCodeInput.getText().length() != 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                // Any ID edit shows the clear button and hides a previous ID error.
                idClearButton.setVisibility(View.VISIBLE);
                idErrorIcon.setVisibility(View.GONE);
                idErrorWrapText.setVisibility(View.GONE);
                idErrorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the ID error icon clears the rejected number, refocuses the field and brings
        // back the clear button.
        idErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idInput.getText().clear();
                idInput.requestFocus();
                idClearButton.setVisibility(View.VISIBLE);
                idErrorIcon.setVisibility(View.GONE);
                idErrorWrapText.setVisibility(View.GONE);
                idErrorText.setVisibility(View.GONE);
            }
        });

        // Both rows are hidden by default. Only type "2" shows them and attaches the phone and
        // code listeners, so in other modes those fields never affect the submit button.
        authCodeRow.setVisibility(View.GONE);
        phoneRow.setVisibility(View.GONE);
        if (GlobalConfig.verifyType.equals("2")) {
            // 手机验证
            authCodeRow.setVisibility(View.VISIBLE);
            phoneRow.setVisibility(View.VISIBLE);


            // setRawInputType asks for a numeric keypad.
            phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        phoneIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_phone_select", activity));
                        phoneClearButton.setVisibility(View.VISIBLE);
                    } else {
                        phoneIcon.setImageResource(ResourceUtils.getDrawableId("rsdk_fw_phone", activity));
                        phoneClearButton.setVisibility(View.GONE);
                    }
                }
            });
            // Attached only in type "2", so only the four-field rule is checked here.
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the same four-field check as the name and ID watchers, so an edit in
                    // any of the four fields re-evaluates the submit button.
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
            // Hidden until the phone field gains focus or is edited.
            phoneClearButton.setVisibility(View.GONE);
            // Clears the number and keeps focus in the field so typing can resume at once.
            phoneClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneInput.getText().clear();
                    phoneInput.requestFocus();
                }
            });

            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the page with a full-screen
            // extract editor, for example in landscape.
            phoneInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            authCodeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // Starts the code field empty each time the page is set up.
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
            // The code field has no clear button, so only the submit state is updated here.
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

            // Same keyboard flag as the phone field, so the code is typed in place.
            authCodeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // Requires name, ID and phone but not the code, since the code has not been sent yet.
            // The first empty field toasts and stops the chain.
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameInput.getText().toString().trim();
                    String idNo = idInput.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入您的姓名！");
                        return;
                    }
                    if (TextUtils.isEmpty(idNo)) {
                        showToast("请输入您的身份证号！");
                        return;
                    }
                    final String phone = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入您的手机号！");
                        return;
                    }

                    // Sends the identity and phone first; the SMS request follows only if that
                    // submission succeeds.
                    submitPhoneVerify(name, idNo, phone);
                }
            });
        }

        // Loading stays until showUserInfo hides it.
        presenter.loadVerifyInfo();

      showLoading();
    }

    /** 1.提交姓名、身份证、手机验证*/
    private void submitPhoneVerify(final String name, final String idNo,final String phone){
        // Posts the user's uid, name, ID and phone. A failure toasts the server message on the
        // main thread and never starts the countdown, so the send button stays enabled for a
        // retry.
        RealNameApi.submit(activity, GlobalConfig.uid, name, idNo, phone, new ApiCallback() {
            @Override
            public void onFailure(int code, final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            }

            @Override
            public void onSuccess(ApiResponse response) throws JSONException {
                // Called straight from the callback; requestVerifyCode posts its own UI work to
                // the main handler.
                requestVerifyCode(phone);
            }
        });
    }

    /**2.获取验证码*/
    private void requestVerifyCode(String phone){
        // Asks for an SMS code for the phone, with the literal purpose "verify" and the session
        // token as trailing arguments. Success toasts the response message, turns the button blue,
        // disables it and starts the 60-second countdown.
        VerifyCodeApi.send(activity, new ApiCallback() {



            @Override
            public void onFailure(int code, final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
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
                        // From here the button is re-enabled only by onFinish, 60 seconds later.
                        countDownTimer.start();
                    }
                });

            }
        }, phone, "verify", GlobalConfig.token);
    }

    @Override
    public void onDestroy() {
        // Stops the presenter and cancels the countdown, so the timer delivers no further ticks or
        // finish to the widgets once the page is destroyed.
        presenter.stop();
        countDownTimer.cancel();
    }

    private void showMessage(String message) {
        // The cast requires the host to also implement MessageHost, otherwise it throws
        // ClassCastException.
        MessageHost messageHost = (MessageHost) host;
        messageHost.showMessage(message);
    }

    @Override
    public void setPresenter(VerifyPresenter presenter) {
        // Called from the constructor with a PresenterBinding. Swapping presenters later does not
        // stop the previous one.
        this.presenter = presenter;
    }

    @Override
    protected View createView() {
        // Every view is found by resource name through ResourceUtils, so each name must exist in
        // the inflated layout or findViewById returns null and setupViews fails on it.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(ResourceUtils.getLayoutId("rsdk_fw_id_verify_layout", activity), null);

        this.headerBackLayout = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_header_back_rl", activity));
        this.headerTitle = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_header_title_tv", activity));

        this.inputFormLayout = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_v_rl", activity));
        this.verifiedInfoLayout = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_s_ll", activity));

        this.nameInput = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_et", activity));
        this.nameIcon = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_img", activity));
        this.verifiedNameText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_s_name_tv", activity));
        this.nameClearButton = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_clear_ibtn", activity));
        this.nameErrorIcon = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_error_img", activity));
        this.nameErrorWrapText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_error_wye_tv", activity));
        this.nameErrorText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_name_error_tv", activity));

        this.idInput = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_et", activity));
        this.idIcon = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_img", activity));
        this.verifiedIdText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_s_id_tv", activity));
        this.idClearButton = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_clear_ibtn", activity));
        this.idErrorIcon = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_error_img", activity));
        this.idErrorWrapText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_error_wye_tv", activity));
        this.idErrorText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_id_error_tv", activity));

        this.submitButton = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_now_btn", activity));

        this.phoneRow = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_rl", activity));
        this.phoneIcon = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_img", activity));
        this.phoneInput = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_et", activity));
        this.phoneClearButton = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_phone_clear_ibtn", activity));

        this.authCodeRow = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_authcode_rl", activity));
        this.authCodeIcon = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_authcode_img", activity));
        this.authCodeInput = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_authcode_et", activity));
        this.sendCodeButton = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_authcode_btn", activity));

        this.noticeText = customView.findViewById(ResourceUtils.getViewId("rsdk_fw_iv_notice_tv", activity));

        // 提示文字中的通知部分标红，并可点击链接
        SpannableStringBuilder style = new SpannableStringBuilder();
        // Copies the notice text from the layout so spans can be added without altering the
        // resource.
        style.append(noticeText.getText());
        try {
            // Any exception from lookup or span placement is caught and printed, so a missing
            // string leaves the notice uncoloured rather than breaking view creation.
            String notiText = activity.getResources().getString(ResourceUtils.getStringId("rsdk_common_id_verify_notice_notification", activity));
            // The span covers the first occurrence of the notification text. For notice "ab XYZ
            // cd" and substring "XYZ", the span runs from 3 to 6. If the substring is absent,
            // indexOf gives -1 and setSpan throws, which the catch absorbs.
            style.setSpan(new ForegroundColorSpan(Color.RED), style.toString().indexOf(notiText), style.toString().indexOf(notiText) + notiText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LinkMovementMethod lets any clickable spans already in the notice respond to taps.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setText(style);

        return customView;
    }

    @Override
    public void onVerifySuccess(String message) {
        // Counts completion, toasts the server message and closes the host dialog.
        StatisticsReporter.report(activity, "account_real_done");
        showToast(message);
        host.dialog.dismiss();

        // Marks the user verified so other code reading GlobalConfig sees it; SessionManager is
        // then refreshed.
        GlobalConfig.realNameVerified = true;

      SessionManager.getInstance().refresh();
    }

    @Override
    public void showUserInfo(VerifyInfo info) {

        // Two cases show the verified layout: status "1", or a null status, each with both name
        // and ID non-empty. Anything else shows the form, for example a null info, a status of "0"
        // or a missing name.
        if (info != null && "1".equals(info.status) && !TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.idNo)) {
            GlobalConfig.realNameVerified = true;
            inputFormLayout.setVisibility(View.GONE);
            verifiedInfoLayout.setVisibility(View.VISIBLE);

            // The localized label and value are concatenated, so the label resource supplies its
            // own separator.
            verifiedNameText.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_name", activity)) + info.name);
            verifiedIdText.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_id_card", activity)) + info.idNo);
        } else if (info != null && info.status == null && !TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.idNo))
        {
            // Same effect as the status "1" branch, including setting realNameVerified.
            GlobalConfig.realNameVerified = true;
            inputFormLayout.setVisibility(View.GONE);
            verifiedInfoLayout.setVisibility(View.VISIBLE);

            verifiedNameText.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_name", activity)) + info.name);
            verifiedIdText.setText(activity.getString(ResourceUtils.getStringId("rsdk_fw_id_card", activity)) + info.idNo);
        } else {
            // Reasserts the form layout in case an earlier call had switched to the verified
            // layout.
            inputFormLayout.setVisibility(View.VISIBLE);
            verifiedInfoLayout.setVisibility(View.GONE);
        }
        // Always hides the loading shown at the end of setupViews, whatever the result.
        hideLoading();
    }

    @Override
    public void onVerifyError(int code, String message) {

        // Code 4022 marks the name field and code 4015 marks the ID field; every other code only
        // toasts the message.
        if (code == 4022) {
            nameErrorText.setText("请输入正确的姓名");
            // Before the first layout, getWidth is 0, so the listener keeps running on each
            // pre-draw until the error text has a width. It then shows the icon and both texts,
            // hides the clear button and removes itself. Returning true lets the frame draw.
            nameErrorText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = nameErrorWrapText.getLayoutParams();
                    // Widens the wrap text to the error text's current laid-out width.
                    params.width = nameErrorText.getWidth();
                    nameErrorWrapText.setLayoutParams(params);

                    nameClearButton.setVisibility(View.GONE);
                    nameErrorIcon.setVisibility(View.VISIBLE);
                    nameErrorWrapText.setVisibility(View.VISIBLE);
                    nameErrorText.setVisibility(View.VISIBLE);
                    // Removal waits for a non-zero width, so the first pass, sized at 0, is
                    // corrected on a later frame.
                    if (nameErrorText.getWidth() != 0) {
                        nameErrorText.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        } else if (code == 4015) {
            // The ID branch repeats the name flow with the ID views.
            idErrorText.setText("请输入正确的身份证号码");
            idErrorText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams params = idErrorWrapText.getLayoutParams();
                    // Uses the measured width, which exists after measuring even before layout
                    // assigns the final width.
                    params.width = idErrorText.getMeasuredWidth();
                    idErrorWrapText.setLayoutParams(params);

                    idClearButton.setVisibility(View.GONE);
                    idErrorIcon.setVisibility(View.VISIBLE);
                    idErrorWrapText.setVisibility(View.VISIBLE);
                    idErrorText.setVisibility(View.VISIBLE);
                    // As for the name, the listener stays until idErrorText has been laid out with
                    // a non-zero width.
                    if (idErrorText.getWidth() != 0) {
                        idErrorText.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        } else {
            // Codes with no field mapping fall back to a toast of the server message, and the
            // input state is left unchanged.
            showToast(message);
        }
    }
}
