/*
 * Runs a dialog page that binds a mobile number or verifies the stored one before rebinding.
 * initView picks the mode: with no stored mobile it enters bind mode, and otherwise modify mode
 * shows the stored number masked and read-only. The get-code click calls presenter.sendCode, and
 * on success the presenter starts a 60-second countdown that is disposed on close, on restart and
 * on switching to bind mode. Submit calls presenter.bindTel, which either switches this page to
 * bind mode or calls bindSuccess to notify the listener and pop the page.
 */
package com.game.sdk.lib.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class VerifyMobileViewBinder extends CommonViewBinder<VerifyMobilePresenter> {
    /**
     * These values feed MobileBindType, so lint flags any other int passed to initMobileType.
     */
    public static final int TYPE_BIND_MOBILE = 0;
    public static final int TYPE_MODIFY_MOBILE = 1;
    @IntDef({TYPE_BIND_MOBILE, TYPE_MODIFY_MOBILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MobileBindType {}

    private static final int DEFAULT_SECOND_DURATION = 60;
    private EditText etMobile;
    private TextView tvTitle;
    private EditText etCaptcha;
    private TextView tvCaptchaGet;
    private Button btnSubmit;

    private Disposable disposable;
    /**
     * Only initMobileType writes this field. Its default of 0 equals TYPE_BIND_MOBILE until then.
     */
    private int mobileType;

    /**
     * This may be null, and bindSuccess checks for that before calling it.
     */
    private final OnVerifyMobileResultListener listener;

    public VerifyMobileViewBinder(SDKGlobalDataDialog dataDialog,
                                  OnVerifyMobileResultListener listener) {
        super(dataDialog);
        this.listener = listener;
        initDataAndListeners();
    }

    @Override
    protected VerifyMobilePresenter generatePresenter() {
        return new VerifyMobilePresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_verify_mobile;
    }

    @Override
    protected void initView() {
        this.etMobile = findViewById(R.id.et_sdk_verify_mobile_mobile);
        this.tvTitle = findViewById(R.id.tv_sdk_head_txt);
        this.etCaptcha = findViewById(R.id.et_sdk_verify_mobile_captcha);
        this.tvCaptchaGet = findViewById(R.id.tv_sdk_verify_mobile_get_captcha);
        this.btnSubmit = findViewById(R.id.btn_sdk_verify_mobile_submit);

        // 初始化Type
        String mobile = GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE");
        if (TextUtils.isEmpty(mobile)) {
            initMobileType(TYPE_BIND_MOBILE);
        } else {
            initMobileType(TYPE_MODIFY_MOBILE);
            // Characters 3 to 6 are masked. For example, "12345678901" displays as "123****8901".
            // A stored value shorter than 3 characters makes replace throw, and one shorter than 7
            // has its whole tail replaced.
            etMobile.setText(new StringBuffer(mobile).replace(3, 7, "****").toString());
            // Only focusable is cleared here. Bind mode restores it together with touch-mode
            // focus.
            etMobile.setFocusable(false);
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        // Disposing stops countdown ticks from updating a page that is already closed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void startTimeCount() {
        // A countdown still running from an earlier send stops first
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // intervalRange(0, 60, 0, 1s) emits 0 through 59, the first at once and then one per
        // second. The label reads "60秒" down to "1秒", and onComplete then restores it. The
        // countdown does not block further taps on the label.
        Observable.intervalRange(0, DEFAULT_SECOND_DURATION, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept from onSubscribe so the countdown can be cancelled
                        // even before its first tick.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tvCaptchaGet.setText((DEFAULT_SECOND_DURATION - aLong) + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        tvCaptchaGet.setText("获取验证码");
                    }
                });
    }

    /**
     * Bind mode resets the whole form for a new number, while modify mode changes only the title
     * and button text.
     */
    protected void initMobileType(@MobileBindType int type) {
        mobileType = type;
        switch (type) {
            case TYPE_BIND_MOBILE:
                tvTitle.setText("请输入要绑定的手机号码并进行验证");
                btnSubmit.setText("立即绑定");
                etMobile.setText("");
                // modify mode showed the stored number read-only; the new one is typed here
                etMobile.setFocusable(true);
                etMobile.setFocusableInTouchMode(true);
                etCaptcha.setText("");
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                tvCaptchaGet.setText("获取验证码");
                break;
            case TYPE_MODIFY_MOBILE:
                tvTitle.setText("请先验证手机号，再修改绑定手机");
                btnSubmit.setText("下一步");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDataAndListeners() {
        RxView.clicks(ivBack)
                .compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> dataDialog.popup()));

        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only captcha edits re-evaluate the button, so clearing the mobile afterwards
                // leaves it enabled. In modify mode the masked text counts as non-empty.
                btnSubmit.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(etMobile.getText().toString()));
            }
        });

        RxView.clicks(tvCaptchaGet)
                .compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    // In modify mode the masked text passes this check, and the stored number is
                    // what gets sent.
                    if (TextUtils.isEmpty(etMobile.getText().toString())) {
                        Utils.showToast("请输入手机号");
                        return;
                    }

                    presenter.sendCode(getMobileText());
                }));

        RxView.clicks(btnSubmit)
                .compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    // Nothing is checked here. The server's reply decides what happens next.
                    presenter.bindTel(getMobileText(), etCaptcha.getText().toString());
                }));
    }

    /**
     * The listener runs before the page pops, so it runs while this page is still on the stack.
     */
    protected void bindSuccess() {
        if (this.listener != null) {
            listener.onVerifySuccess();
        }

        this.dataDialog.popup();
    }

    protected boolean isBindMobileType() {
        return mobileType == TYPE_BIND_MOBILE;
    }

    /**
     * In modify mode the field holds masked text, so the unmasked number is read from preferences
     * instead.
     */
    private String getMobileText() {
        return isBindMobileType() ?
                etMobile.getText().toString() :
                GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE");
    }

    public interface OnVerifyMobileResultListener {
        void onVerifySuccess();
    }
}
