/*
 * Backs the password-change screen: it requests a verification code and runs a per-second
 * countdown for it, then submits the new password with that code, reporting results to
 * ModifyPasswordViewBinder. The code request and its countdown form one stream, so
 * captchaDisposable marks a run in progress and blocks another request until that run ends or
 * fails.
 */
package com.game.sdk.lib.session;

import android.text.TextUtils;

import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ModifyPasswordPresenter extends CommonPresenter<ModifyPasswordViewBinder> {

    /**
     * Set in onSubscribe and left undisposed while a request or countdown is running; onError and
     * onComplete dispose it so the next request is allowed.
     */
    private Disposable captchaDisposable;

    public ModifyPasswordPresenter(ModifyPasswordViewBinder binder) {
        super(binder);
    }

    public void doGetCaptcha(String mobile, String userName) {
        // Anything other than an 11-character mobile is ignored silently, with no message.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            return;
        }
        if (captchaDisposable != null && !captchaDisposable.isDisposed()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appType", 2);
        params.put("cellphone", mobile);
        params.put("userName", userName);
        HttpManager.getInstance().sendCode(params).compose(Utils.transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .flatMap((response) -> {
                    // After the send succeeds, intervalRange emits 0 up to DEFAULT_CAPTCHA_COUNT -
                    // 1, one value per second starting at once; a request error skips this and
                    // reaches onError.
                    return Observable.intervalRange(0, StConstants.DEFAULT_CAPTCHA_COUNT, 0, 1, TimeUnit.SECONDS, Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        captchaDisposable = d;
                        // Also added to the presenter's shared disposable container alongside its
                        // other subscriptions.
                        disposable.add(captchaDisposable);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Converts the tick index to remaining seconds; with a count of 60, ticks
                        // 0 to 59 show 59 down to 0.
                        binder.onCaptchaTimeChange(StConstants.DEFAULT_CAPTCHA_COUNT - aLong - 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        captchaDisposable.dispose();
                        showErrorMessage(e);
                    }

                    @Override
                    public void onComplete() {
                        // -1 tells the binder the countdown is over so it restores the request
                        // label.
                        binder.onCaptchaTimeChange(-1L);
                        captchaDisposable.dispose();
                    }
                });
    }

    public void doModifyPassword(String userName, String captcha, String password, String passwordConfirm) {
        // Checks run in the order captcha, password, then match, and only the first failure is
        // shown. The request carries the username, password and code, not the mobile.
        if (TextUtils.isEmpty(captcha)) {
            showMessage("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showMessage("请输入您的密码");
            return;
        }
        if (!TextUtils.equals(password, passwordConfirm)) {
            showMessage("两次输入的密码不一致");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("veryCode", captcha);
        HttpManager.getInstance().modifyPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(
                        (response) -> {
                            if (response.isSuccess()) {
                                binder.onModifyPasswordSuccess();
                            } else {
                                showMessage(response.getMsg());
                            }
                        }
                ));
    }

}
