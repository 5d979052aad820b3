/*
 * Drives the register dialog: it finds the form views, keeps the submit button enabled only while
 * the required fields are filled, and switches between a typed account and a generated random
 * account. A tappable agreement line opens the user, privacy and third-party SDK documents, and
 * its checkbox must be ticked before submitting. On submit it checks the agreement and the
 * password confirmation, reads whether storage permissions are granted, and hands the credentials
 * and the dialog's parent view to RegisterPresenter. The presenter reports session states back
 * through onLoginResult.
 */
package com.game.sdk.lib.session;

import android.Manifest;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.activity.PayWebViewActivity;
import com.game.sdk.lib.util.PermissionsUtils;
import com.game.sdk.lib.util.ProtocolType;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public class RegisterViewBinder extends CommonSessionViewBinder<RegisterPresenter> {
    private EditText etUserName;
    private EditText etPassword;
    private ImageView ivPasswordShown;
    private EditText etPasswordConfirm;
    private ImageView ivPasswordConfirmShown;
    private Button btnSubmit;
    private LinearLayout llPasswordConfirm;

    private TextView tvRandom;
    private TextView tvRandomHint;
    private ImageView cbConfirm;
    private TextView tvConfirm;
    /**
     * Agreement checkbox state, seeded from GameSDKHelper.privacyCheckState at the end of
     * initDataAndListeners and flipped on each tap.
     */
    private boolean isChecked;
    /**
     * True while the form holds a generated account; it hides the confirmation row and drops both
     * the confirmation match check and the confirmation requirement.
     */
    private boolean isRandom = false;
    /**
     * Keeps the storage permission request to at most once per binder, on the first random-account
     * tap.
     */
    private boolean isRequestStoragePermission;
    /**
     * Requested on that tap and checked again at submit; all of them must be granted for the
     * presenter to save the account screenshot.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private final String confirmText;
    private final String protocolText;
    private final String privacyText;
    private final String thirdSdkText;

    /**
     * The strings are read before initDataAndListeners runs because the span setup uses them; that
     * method also relies on the views assigned in initView being set already.
     */
    public RegisterViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        confirmText = dataDialog.getContext().getString(R.string.login_confirm_text);
        protocolText = dataDialog.getContext().getString(R.string.protocol_text);
        privacyText = dataDialog.getContext().getString(R.string.privacy_text);
        thirdSdkText = dataDialog.getContext().getString(R.string.third_sdk_text);
        initDataAndListeners();
    }

    @Override
    protected RegisterPresenter generatePresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_register;
    }

    @Override
    protected void initView() {
        etUserName = findViewById(R.id.et_sdk_register_user_name);
        etPassword = findViewById(R.id.et_sdk_register_password);
        ivPasswordShown = findViewById(R.id.iv_sdk_register_password_shown);
        etPasswordConfirm = findViewById(R.id.et_sdk_register_password_confirm);
        ivPasswordConfirmShown = findViewById(R.id.iv_sdk_register_password_confirm_shown);
        tvRandom = findViewById(R.id.tv_sdk_register_random_account);
        tvRandomHint = findViewById(R.id.tv_sdk_register_random_hint);
        cbConfirm = findViewById(R.id.cb_sdk_confirm);
        tvConfirm = findViewById(R.id.tv_sdk_confirm);
        btnSubmit = findViewById(R.id.btn_sdk_register_submit);
        llPasswordConfirm = findViewById(R.id.ll_sdk_register_password_confirm_layout);
    }


    @Override
    protected void initDataAndListeners() {
        RxView.clicks(ivBack).compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    dataDialog.popup();
                }));
        RxView.clicks(ivPasswordShown)
                .compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    Utils.showOrHidePassword(ivPasswordShown, etPassword);
                }));
        RxView.clicks(ivPasswordConfirmShown)
                .compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    Utils.showOrHidePassword(ivPasswordConfirmShown, etPasswordConfirm);
                }));
        // Each of the three watchers passes its own new text together with the current text of the
        // other two fields, so the button state always reflects all three.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonEnable(s.toString(), etPassword.getText().toString(), etPasswordConfirm.getText().toString());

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
                setLoginButtonEnable(etUserName.getText().toString(), s.toString(), etPasswordConfirm.getText().toString());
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
                setLoginButtonEnable(etUserName.getText().toString(), etPassword.getText().toString(), s.toString());
            }
        });
        // click span
        SpannableStringBuilder style = new SpannableStringBuilder(confirmText);

        // set span
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.UserProtocol);

            }
        }, confirmText.indexOf(protocolText), confirmText.indexOf(protocolText) + protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Like the span above, this range comes from indexOf, so each link text must occur inside
        // confirmText; for example, a privacy text at offset 10 with length 4 makes characters 10
        // to 13 clickable.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.Privacy);

            }
        }, confirmText.indexOf(privacyText), confirmText.indexOf(privacyText) + privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The clicks on all three spans only fire because tvConfirm is given
                // LinkMovementMethod below.
                PayWebViewActivity.start(getContext(), ProtocolType.SDK);
            }
        }, confirmText.indexOf(thirdSdkText), confirmText.indexOf(thirdSdkText) + thirdSdkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // click span foregroundColor
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#D9A45C")), 2, confirmText.length(), 0);
        // make spans clickable
        tvConfirm.setMovementMethod(LinkMovementMethod.getInstance());
        // show span
        tvConfirm.setText(style);

        RxView.clicks(cbConfirm).compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    isChecked = !isChecked;
                    if (isChecked) {
                        cbConfirm.setImageResource(R.drawable.st_ic_checkbox_checked);
                    } else {
                        cbConfirm.setImageResource(R.drawable.st_ic_checkbox_normal);
                    }
                }));
        RxView.clicks(tvRandom).compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    // The flag is set before the check, so later taps skip the request even when
                    // isNeedRequestPermission was false the first time.
                    if(!isRequestStoragePermission){
                        isRequestStoragePermission=true;
                        if (GameSDKHelper.getInstance().isNeedRequestPermission()) {
                            PermissionsUtils.registerSystemPermissions(permissions, 291);
                        }
                    }
                    // The mode flips before the fields are filled, so the text watchers fired by
                    // setText already see the new mode.
                    isRandom = !isRandom;
                    if (isRandom) {
                        tvRandom.setText("个性账号");
                        etUserName.setText(Utils.getRandomAccount());
                        etPassword.setText(Utils.getRandomPassword());
                        tvRandomHint.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the confirmation row's space in the layout; its field is
                        // left as is and ignored while isRandom is true.
                        llPasswordConfirm.setVisibility(View.INVISIBLE);
                        ivPasswordShown.setImageResource(R.drawable.st_ic_password_shown);
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        tvRandom.setText("随机账号");
                        tvRandomHint.setVisibility(View.INVISIBLE);
                        llPasswordConfirm.setVisibility(View.VISIBLE);
                        // Leaving random mode clears all three fields, so the generated
                        // credentials are not carried into a typed account.
                        etUserName.setText("");
                        etPassword.setText("");
                        etPasswordConfirm.setText("");
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPasswordShown.setImageResource(R.drawable.st_ic_password_hidden);
                        etUserName.setFocusable(true);
                    }
                    // In random mode the password field cannot take focus, so the generated
                    // password can't be edited by touch.
                    etPassword.setFocusable(!isRandom);
                    etPassword.setFocusableInTouchMode(!isRandom);
                    // Re-evaluates the button under the new mode once all fields are set.
                    setLoginButtonEnable(etUserName.getText().toString(), etPassword.getText().toString(), etPasswordConfirm.getText().toString());
                }));
        RxView.clicks(btnSubmit).compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    // The agreement is checked first, then the password confirmation, which random
                    // mode skips because its row is hidden.
                    if (!isChecked) {
                        Toast.makeText(getRootView().getContext(), "请勾选" + confirmText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isRandom && !etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
                        Toast.makeText(getRootView().getContext(), "确认密码不相同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Permissions are read at submit time, so a grant given after the request
                    // still counts.
                    boolean isAllAllow = PermissionsUtils.checkIsAllPermissionAllow(permissions);
                    // The parent view is what the presenter draws into the screenshot.
                    presenter.doRegister(etUserName.getText().toString(), etPassword.getText().toString(), dataDialog.getParentView(),isRandom, isAllAllow);

                }));
        // The box starts ticked if an earlier registration succeeded, because RegisterPresenter
        // sets privacyCheckState then.
        isChecked=GameSDKHelper.privacyCheckState;
        if(isChecked){
            cbConfirm.setImageResource(R.drawable.st_ic_checkbox_checked);
        }
    }

    /**
     * In random mode the confirmation is ignored: with user name a, password b and an empty
     * confirmation the button is enabled, while in typed mode the same input leaves it disabled.
     */
    private void setLoginButtonEnable(String userName, String pswd, String surePswd) {
        if (isRandom) {
            btnSubmit.setEnabled(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pswd));
            return;
        }
        btnSubmit.setEnabled(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pswd) && !TextUtils.isEmpty(surePswd));
    }
}
