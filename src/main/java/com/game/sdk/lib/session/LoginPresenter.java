/*
 * Drives the login page. Password login and mobile captcha login each chain a login request,
 * record the user, fetch the account status, and map status code 0, 1 or anything else to a
 * session state for the view binder. A captcha request sets isNew from the server and starts a
 * one-second countdown. Mobile login refuses to run until isNew has been set. switchLoginState
 * toggles the mode, and when it returns to password mode it resets isNew and stops any running
 * countdown.
 */
package com.game.sdk.lib.session;

import android.text.TextUtils;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.listener.OnRealNameCallback;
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

public class LoginPresenter extends CommonSessionPresenter<LoginViewBinder> {

    /**
     * This holds the countdown subscription. While it is not disposed, getLoginCaptcha ignores new
     * requests.
     */
    private Disposable captchaDisposable;

    public LoginPresenter(LoginViewBinder viewBinder) {
        super(viewBinder);
    }

    /**
     * Stays -1 until a captcha response arrives. doLoginByMobile treats a negative value as no
     * code requested, and switchLoginState puts it back to -1.
     */
    private int isNew = -1;//是否是新用户 0 老用户 1 新用户
    /**
     * Starts in password mode, and switchLoginState flips it.
     */
    private boolean loginByPassword = true;


    /**
     * 账号密码登录
     */
    public void doLoginByPassword(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // subscribeOn applies to the whole upstream chain wherever it sits, so the login request
        // is subscribed on the io scheduler. The second transformRequest handles the
        // account-status response.
        HttpManager.getInstance()
                .loginByPassword(params)
                .compose(Utils.transformRequest())
                /*
                    密码登陆成功
                 */
                .compose(saveLoginUserInfo(password))
                .flatMap(response -> {
                    /*
                     密码登陆成功，获取账号状态
                    */

                    return HttpManager.getInstance().getAccountStatus();
                })
                .compose(Utils.transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(response -> {

                    //用户已经登陆成功
                    GameSDKHelper.privacyCheckState = true;

                    // This is the account-status code, not the login code. 0 reports no auth. 1
                    // stores the real-name data and then reports success. Any other value defers
                    // to realNameChecker, whose callback picks auth success or failure.
                    switch (response.getCode()) {
                        case 0:
                            //0 "账号未进行实名认证"
                            binder.onLoginResult(StConstants.ST_SESSION_STATE_NO_AUTH);
                            break;
                        case 1:
                            //1 "账号已完成实名认证"
                            setRealNameResponse(response);
                            binder.onLoginResult(StConstants.ST_SESSION_STATE_LOGIN_SUCCESS);
                            break;

                        default:
                            //检测实名认证数据
                            realNameChecker.setRealNameState(new OnRealNameCallback() {
                                @Override
                                public void onSetSuccess() {
                                    binder.onLoginResult(StConstants.ST_SESSION_STATE_AUTH_SUCCESS);
                                }

                                @Override
                                public void onSetFailed() {
                                    binder.onLoginResult(StConstants.ST_SESSION_STATE_AUTH_FAILED);
                                }
                            });
                            break;
                    }


                }));
    }


    /**
     * 手机号快捷登录
     *
     * @param vCode  验证码
     */
    public void doLoginByMobile(String mobile, String vCode) {
        // isNew is set only by a captcha response, so a login attempt before requesting a code
        // shows a prompt and sends nothing.
        if (isNew < 0) {
            showMessage("请先获取手机验证码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userName", mobile);
        params.put("cellphone", mobile);
        params.put("isNew", isNew);//是否是新用户
        params.put("veryCode", vCode);
        //手机快捷登录
        HttpManager.getInstance()
                .loginByMobile(params)
                .compose(Utils.transformRequest())

                /*
                    快捷登陆成功
                 */
                .compose(saveLoginUserInfo(""))
                .subscribeOn(Schedulers.io())
                /*
                     快捷登陆成功，获取账号状态
                    */
                .flatMap(response -> {
                    // This runs before the status request. It saves the mobile login type, the
                    // user name from the server and the typed number to shared preferences.
                    String userName = response.getUserName();
                    //保存手机登录的账号信息
                    GameSDKHelper.getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_MOBILE);
                    GameSDKHelper.getSpUtil().put("ST_SP_USER_NAME", userName);
                    GameSDKHelper.getSpUtil().put("ST_SP_USER_MOBILE", mobile);
                    return HttpManager.getInstance().getAccountStatus();
                })
                .compose(Utils.transformRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(response -> {

                    //用户已经注册成功了
                    if (isNew == 1) {
                        // For a new user the register state goes out first, and the status switch
                        // below then reports a second state for the same response.
                        binder.onLoginResult(StConstants.ST_SESSION_STATE_REGISTER);
                    }

                    GameSDKHelper.privacyCheckState = true;

                    switch (response.getCode()) {
                        case 0:
                            //0 "账号未进行实名认证"
                            binder.onLoginResult(StConstants.ST_SESSION_STATE_NO_AUTH);
                            break;
                        case 1:
                            //1 "账号已完成实名认证"
                            setRealNameResponse(response);
                            binder.onLoginResult(StConstants.ST_SESSION_STATE_LOGIN_SUCCESS);
                            break;

                        default:
                            //检测实名认证数据
                            realNameChecker.setRealNameState(new OnRealNameCallback() {
                                @Override
                                public void onSetSuccess() {
                                    binder.onLoginResult(StConstants.ST_SESSION_STATE_AUTH_SUCCESS);
                                }

                                @Override
                                public void onSetFailed() {
                                    binder.onLoginResult(StConstants.ST_SESSION_STATE_AUTH_FAILED);
                                }
                            });
                            break;
                    }


                }));
    }


    /**
     * 获取手机登录的验证码
     */
    public void getLoginCaptcha(String mobile) {
        // Requires a non-empty, 11-character number and no countdown in progress. Otherwise it
        // returns silently, so repeated taps during a countdown send no request.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11 || (captchaDisposable != null && !captchaDisposable.isDisposed()))
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("appType", 4);//登录消息
        params.put("cellphone", mobile);
        params.put("userName", mobile);
        HttpManager.getInstance()
                .sendCode(params)
                .compose(Utils.transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .flatMap(sendCodeResult -> {
                    // Records whether the server considers this number new, and doLoginByMobile
                    // sends it back as isNew.
                    isNew = sendCodeResult.getIsNew();
                    binder.onCaptchaGetSuccess();
                    // Emits 0 through DEFAULT_CAPTCHA_COUNT - 1, one value per second starting at
                    // once, on the io scheduler. The following observeOn moves each tick to the
                    // main thread.
                    return Observable.intervalRange(0, StConstants.DEFAULT_CAPTCHA_COUNT, 0, 1, TimeUnit.SECONDS, Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This arrives at subscription, before the send-code request completes, so
                        // the guard in getLoginCaptcha also blocks while the request is in flight.
                        // Adding it to the inherited container lets the presenter's disposal stop
                        // it.
                        captchaDisposable = d;
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(Long value) {
                        // Converts the tick index to seconds left. For a count of 60, tick 0 shows
                        // 59 and the last tick, 59, shows 0.
                        binder.onCaptchaTimeChange(StConstants.DEFAULT_CAPTCHA_COUNT - value - 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing the countdown on an error lets a new code be requested right
                        // away.
                        captchaDisposable.dispose();
                        showErrorMessage(e);
                    }

                    @Override
                    public void onComplete() {
                        //获取验证码的消失文本框显示
                        binder.onCaptchaTimeChange(-1L);
                        captchaDisposable.dispose();
                    }
                });

    }

    /**
     * 切换登录方式
     */
    public void switchLoginState() {
        //切换登录方式需要将当前登录状态设置为-1
        loginByPassword = !loginByPassword;
        // Only a return to password mode clears isNew and cancels the countdown. Switching back to
        // mobile mode afterwards therefore needs a fresh captcha before login.
        if (loginByPassword) {
            isNew = -1;
            if (captchaDisposable != null && !captchaDisposable.isDisposed()) {
                binder.onCaptchaTimeChange(-1L);
                captchaDisposable.dispose();
            }
        }
        // The binder is told the new mode on every toggle, in both directions.
        binder.onLoginStateChangeResult(loginByPassword);
    }


    public boolean isLoginByPassword() {
        return loginByPassword;
    }


}
