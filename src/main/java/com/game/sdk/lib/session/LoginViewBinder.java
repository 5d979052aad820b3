/*
 * Drives the login dialog view. It binds the layout's fields and keeps the submit button enabled
 * only while the active mode's two inputs are filled. It forwards clicks to LoginPresenter, which
 * reports back through onLoginStateChangeResult, onCaptchaTimeChange and onCaptchaGetSuccess. Two
 * modes share one screen: account and password, or mobile and captcha, shown by toggling two view
 * groups, and the presenter owns the current mode. The constructor pre-fills saved values from
 * stored preferences and restores the last login mode, and isChecked gates every submit.
 */
package com.game.sdk.lib.session;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.activity.PayWebViewActivity;
import com.game.sdk.lib.third.umeng.UmengLogin;
import com.game.sdk.lib.util.ProtocolType;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public class LoginViewBinder extends CommonSessionViewBinder<LoginPresenter> {

    /**
     * Agreement checkbox state, toggled by the image click and seeded from
     * GameSDKHelper.privacyCheckState; while it is false, submit shows a toast instead of logging
     * in.
     */
    private boolean isChecked;
    private ImageView ivPasswordHidden;
    private ImageView cbConfirm;
    private Group gpLoginByMobileGroup;
    private Group gpLoginByPasswordGroup;
    private Button btnLoginSubmit;
    private EditText etLoginUserName;
    private EditText etLoginPassword;
    private EditText etLoginMobile;
    private EditText etLoginCaptcha;
    /**
     * Full agreement sentence; the protocol, privacy and third-party SDK texts below must each
     * occur inside it, because their indexOf positions become the clickable span ranges.
     */
    private final String confirmText;
    private final String protocolText;
    private final String privacyText;
    private final String thirdSdkText;
    /**
     * Read once from stored preferences at construction and used only to pre-fill the inputs.
     */
    private final String userName;
    private final String mobile;
    private final String password;
    private TextView tvForgetPassword;
    private TextView tvLoginByMobile;
    private TextView tvLoginGetCaptcha;
    private TextView tvConfirm;
    private TextView tvRegister;
    private TextView tvAuthLogin;

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_login;
    }

    public LoginViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        // The strings and saved values are assigned before initDataAndListeners runs, since that
        // method builds spans from them and writes them into the fields.
        confirmText = dataDialog.getContext().getString(R.string.login_confirm_text);
        protocolText = dataDialog.getContext().getString(R.string.protocol_text);
        privacyText = dataDialog.getContext().getString(R.string.privacy_text);
        thirdSdkText = dataDialog.getContext().getString(R.string.third_sdk_text);
        userName = GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME");
        mobile = GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE");
        password = GameSDKHelper.getSpUtil().getString("ST_SP_USER_PASSWORD");
        initDataAndListeners();
    }

    @Override
    protected LoginPresenter generatePresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        gpLoginByPasswordGroup = findViewById(R.id.gp_sdk_login_by_password);
        etLoginUserName = findViewById(R.id.et_sdk_login_user_name);
        etLoginPassword = findViewById(R.id.et_sdk_login_password);
        ivPasswordHidden = findViewById(R.id.iv_sdk_login_password_hidden);
        tvForgetPassword = findViewById(R.id.tv_sdk_login_forget_password);

        gpLoginByMobileGroup = findViewById(R.id.gp_sdk_login_by_mobile);
        etLoginMobile = findViewById(R.id.et_sdk_login_mobile);
        etLoginCaptcha = findViewById(R.id.et_sdk_login_captcha);
        tvLoginGetCaptcha = findViewById(R.id.tv_sdk_login_get_captcha);

        cbConfirm = findViewById(R.id.cb_sdk_confirm);
        tvConfirm = findViewById(R.id.tv_sdk_confirm);
        btnLoginSubmit = findViewById(R.id.btn_sdk_login_submit);
        tvLoginByMobile = findViewById(R.id.tv_sdk_login_by_mobile);
        tvRegister = findViewById(R.id.tv_sdk_login_register);
        tvAuthLogin = findViewById(R.id.tv_sdk_login_auth);
    }

    /**
     * Expects initView to have bound every view and the presenter to exist, because the watchers
     * call checkLoginButtonEnable, which asks the presenter for the current mode.
     */
    @Override
    protected void initDataAndListeners() {

        // Each of the four watchers recomputes the submit button on every edit, so the button
        // tracks whichever pair of fields the current mode needs.
        etLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginButtonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginButtonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etLoginMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The captcha request link is enabled only at exactly 11 characters; 10 or 12
                // leaves it disabled.
                tvLoginGetCaptcha.setEnabled(s.length() == 11);
                checkLoginButtonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etLoginCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginButtonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting the saved values fires the watchers above, so the submit button already matches
        // the pre-filled text without a separate call.
        etLoginUserName.setText(userName);
        etLoginMobile.setText(mobile);
        etLoginPassword.setText(password);

        // Each ClickableSpan covers the first occurrence of its sub-text in confirmText and opens
        // PayWebViewActivity with the matching ProtocolType.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(confirmText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.UserProtocol);
            }
        }, confirmText.indexOf(protocolText), confirmText.indexOf(protocolText) + protocolText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.Privacy);
            }
        }, confirmText.indexOf(privacyText), confirmText.indexOf(privacyText) + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.SDK);
            }
        }, confirmText.indexOf(thirdSdkText), confirmText.indexOf(thirdSdkText) + thirdSdkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#D9A45C"));
        spannableString.setSpan(foregroundColorSpan, 2, confirmText.length(), 0);
        // LinkMovementMethod is what lets the clickable spans react to taps; without it the text
        // only renders.
        tvConfirm.setMovementMethod(LinkMovementMethod.getInstance());
        tvConfirm.setText(spannableString);

        //点击事件
        RxView.clicks(tvForgetPassword).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> dataDialog.initViewAndAddToStack(new CheckAccountExistsViewBinder(dataDialog))
        ));
        RxView.clicks(ivPasswordHidden).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> Utils.showOrHidePassword(ivPasswordHidden, etLoginPassword)
        ));

        // Sends the raw mobile text; the presenter decides whether it is acceptable and answers
        // through onCaptchaGetSuccess and the countdown callbacks.
        RxView.clicks(tvLoginGetCaptcha).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> presenter.getLoginCaptcha(etLoginMobile.getText().toString())
        ));

        RxView.clicks(cbConfirm).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> {
                    // The assignment flips isChecked first and the if tests the new value, so the
                    // image matches the state after the click.
                    if (isChecked = !isChecked) {
                        cbConfirm.setImageResource(R.drawable.st_ic_checkbox_checked);
                    } else {
                        cbConfirm.setImageResource(R.drawable.st_ic_checkbox_normal);
                    }
                }
        ));

        RxView.clicks(btnLoginSubmit).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> {
                    // Fields are read only after the agreement check passes; which pair is sent
                    // depends on the presenter's current mode, and the other pair's contents are
                    // ignored.
                    if (!isChecked) {
                        Toast.makeText(getRootView().getContext(), "请勾选" + confirmText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String userName = etLoginUserName.getText().toString();
                    String password = etLoginPassword.getText().toString();
                    String mobile = etLoginMobile.getText().toString();
                    String captcha = etLoginCaptcha.getText().toString();
                    if (presenter.isLoginByPassword()) {
                        presenter.doLoginByPassword(userName, password);
                    } else {
                        presenter.doLoginByMobile(mobile, captcha);
                    }
                }
        ));

        RxView.clicks(tvAuthLogin).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> {
                    // The token request runs only when UmengLogin reports an available
                    // environment, but the dialog is dismissed in both cases.
                    if (UmengLogin.isLoginEnvAvailable()) {
                        UmengLogin.getInstance(GameSDKHelper.getInstance().getContext()).getLoginToken();
                    }
                    dataDialog.dismiss();
                }
        ));

        RxView.clicks(tvLoginByMobile).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> presenter.switchLoginState()
        ));

        RxView.clicks(tvRegister).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> dataDialog.initViewAndAddToStack(new RegisterViewBinder(dataDialog))
        ));

        // A missing saved type defaults to password mode, which needs no change; any other stored
        // value flips the presenter's mode once.
        int lastLoginType = GameSDKHelper.getSpUtil().getInt("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_PASSWORD);
        if (lastLoginType != StConstants.ST_LOGIN_BY_PASSWORD) {
            presenter.switchLoginState();
        }

        // Auth login is shown only where UmengLogin reports an available environment;
        // onLoginStateChangeResult repeats this for password mode and hides it for mobile mode.
        tvAuthLogin.setVisibility(UmengLogin.isLoginEnvAvailable() ? View.VISIBLE : View.GONE);

        // The assignment inside the condition copies the global privacy state into isChecked; only
        // a true value changes the image, and a false one leaves the layout's default.
        if(isChecked = GameSDKHelper.privacyCheckState){
            cbConfirm.setImageResource(R.drawable.st_ic_checkbox_checked);
        }
    }

    /**
     * Password mode needs a non-empty name and password, and mobile mode a non-empty mobile and
     * captcha. Lengths are not checked here, so a 3-digit mobile with a captcha still enables
     * submit.
     */
    private void checkLoginButtonEnable() {
        Editable password = etLoginPassword.getText();
        Editable userName = etLoginUserName.getText();
        Editable mobile = etLoginMobile.getText();
        Editable captcha = etLoginCaptcha.getText();
        if (presenter.isLoginByPassword()) {
            btnLoginSubmit.setEnabled(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(userName));
        } else {
            btnLoginSubmit.setEnabled(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(captcha));
        }
    }

    /**
     * Non-negative values show a seconds countdown; a negative value marks the end of the
     * countdown and restores the request label.
     */
    public void onCaptchaTimeChange(Long time) {
        if (time >= 0) {
            tvLoginGetCaptcha.setText(time + "秒");
        } else {
            tvLoginGetCaptcha.setText("获取验证码");
        }
    }

    /**
     * Switching mode swaps which group is visible and sets the toggle link's label to the other
     * mode. It ends by re-evaluating submit because the required fields change.
     */
    public void onLoginStateChangeResult(boolean isLoginByPassword) {
        if (isLoginByPassword) {
            tvTitle.setText("云帆账号登录");
            gpLoginByMobileGroup.setVisibility(View.GONE);
            gpLoginByPasswordGroup.setVisibility(View.VISIBLE);
            tvLoginByMobile.setText("手机号登录");
            // The captcha is cleared on returning to password mode, so an old code is not still
            // filled in when mobile mode is shown again.
            etLoginCaptcha.setText("");
            tvAuthLogin.setVisibility(UmengLogin.isLoginEnvAvailable() ? View.VISIBLE : View.GONE);
        } else {
            tvTitle.setText("手机号登录");
            gpLoginByMobileGroup.setVisibility(View.VISIBLE);
            gpLoginByPasswordGroup.setVisibility(View.GONE);
            tvLoginByMobile.setText("云帆账号登录");
            tvAuthLogin.setVisibility(View.GONE);
        }
        checkLoginButtonEnable();
    }

    /**
     * Moves focus to the captcha field after a successful send so the user can type the code
     * directly.
     */
    public void onCaptchaGetSuccess() {
        Utils.showToast("发送成功");
        etLoginCaptcha.requestFocus();
    }

}
