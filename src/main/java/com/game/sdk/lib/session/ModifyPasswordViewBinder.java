/*
 * Runs the change-password form inside the SDK dialog. It binds the mobile, captcha and two
 * password fields, enables submit only when all four are filled, and passes code requests and
 * submission to ModifyPasswordPresenter. An 11-character mobile from the caller locks the mobile
 * field and shows a masked copy, while the real number stays in userMobile for requests. On
 * success it broadcasts a logout action locally so that in-process receivers can react.
 */
package com.game.sdk.lib.session;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.R;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public class ModifyPasswordViewBinder extends CommonViewBinder<ModifyPasswordPresenter> {

    private final String userName;
    /**
     * Optional; it stays null with the two-argument constructor, and the mobile then comes from
     * what the user types.
     */
    private String userMobile;

    private EditText etMobile;
    private TextView tvGetCaptcha;
    private EditText etCaptcha;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private ImageView ivPasswordShown;
    private ImageView ivPasswordConfirmShown;
    private Button btnSubmit;


    /**
     * Both constructors set the name fields before calling initDataAndListeners, since that method
     * reads userMobile and captures userName in the click handlers.
     */
    public ModifyPasswordViewBinder(String userName, SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        this.userName = userName;
        initDataAndListeners();
    }

    public ModifyPasswordViewBinder(String userName, String userMobile,
                                    SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        this.userName = userName;
        this.userMobile = userMobile;
        initDataAndListeners();
    }

    @Override
    protected ModifyPasswordPresenter generatePresenter() {
        return new ModifyPasswordPresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_modify_password;
    }

    @Override
    protected void initView() {
        etMobile = findViewById(R.id.et_sdk_forget_password_mobile);
        etCaptcha = findViewById(R.id.et_sdk_forget_password_captcha);
        tvGetCaptcha = findViewById(R.id.tv_sdk_forget_password_get_captcha);
        etPassword = findViewById(R.id.et_sdk_forget_password);
        ivPasswordShown = findViewById(R.id.iv_sdk_forget_password_hidden);
        etPasswordConfirm = findViewById(R.id.et_sdk_forget_password_confirm);
        ivPasswordConfirmShown = findViewById(R.id.iv_sdk_forget_password_confirm_hidden);
        btnSubmit = findViewById(R.id.btn_sdk_forget_password_submit);
    }

    @Override
    protected void initDataAndListeners() {
        // Back pops this view off the dialog's stack.
        RxView.clicks(ivBack).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> dataDialog.popup()
        ));
        // Only callers that pass a mobile get this title; otherwise the layout's title stays.
        if (!TextUtils.isEmpty(userMobile)) {
            tvTitle.setText("修改密码");
        }
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The request link needs exactly 11 characters, matching the presenter's own
                // length guard.
                tvGetCaptcha.setEnabled(s.length() == 11);
                switchButtonEnable();
            }
        });
        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switchButtonEnable();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switchButtonEnable();
            }
        });
        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switchButtonEnable();
            }
        });

        // The field shows Utils.phoneSecrecy's version of the number and is disabled, so
        // getUserMobile must return userMobile rather than the field text in this case.
        if (!TextUtils.isEmpty(userMobile) && userMobile.length() == 11) {
            etMobile.setEnabled(false);
            etMobile.setText(Utils.phoneSecrecy(userMobile));
        }


        RxView.clicks(ivPasswordShown).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> Utils.showOrHidePassword(ivPasswordShown, etPassword)
        ));

        RxView.clicks(ivPasswordConfirmShown).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> Utils.showOrHidePassword(ivPasswordConfirmShown, etPasswordConfirm)
        ));

        RxView.clicks(tvGetCaptcha).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> {
                    // getUserMobile supplies the real number even when the field shows the masked
                    // one.
                    String mobile = getUserMobile();
                    presenter.doGetCaptcha(mobile, userName);
                }
        ));

        RxView.clicks(btnSubmit).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(
                (unused) -> {
                    String captcha = etCaptcha.getText().toString();
                    String password = etPassword.getText().toString();
                    String passwordConfirm = etPasswordConfirm.getText().toString();
                    // Checking the captcha, password and confirmation happens in the presenter,
                    // which shows the first failing message.
                    presenter.doModifyPassword(userName,captcha,password,passwordConfirm);
                }
        ));
    }

    /**
     * A negative value, such as the -1 sent on completion, means the countdown ended and restores
     * the request label; otherwise the remaining seconds are shown.
     */
    public void onCaptchaTimeChange(long time) {
        if (time >= 0) {
            tvGetCaptcha.setText(time + "秒");
        } else {
            tvGetCaptcha.setText("获取验证码");
        }
    }

    /**
     * Uses getUserMobile so a locked mobile counts as filled; it checks emptiness only and leaves
     * length and matching to the presenter.
     */
    private void switchButtonEnable() {
        String mobile = getUserMobile();
        String captcha = etCaptcha.getText().toString();
        String password = etPassword.getText().toString();
        String passwordConfirm = etPasswordConfirm.getText().toString();
        btnSubmit.setEnabled(!TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(captcha)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(passwordConfirm));
    }

    /**
     * The stored mobile wins only when it is non-empty and exactly 11 characters; a shorter stored
     * value falls back to the typed text.
     */
    private String getUserMobile() {
        if (!TextUtils.isEmpty(userMobile) && userMobile.length() == 11) {
            return userMobile;
        } else {
            return etMobile.getText().toString();
        }
    }

    /**
     * A local broadcast reaches only receivers registered in this process for ST_ACTION_LOGOUT.
     */
    public void onModifyPasswordSuccess() {
        showMessage("密码修改成功，请重新登录");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent("ST_ACTION_LOGOUT");
        localBroadcastManager.sendBroadcast(intent);
    }
}
