/*
 * Sends SMS codes and bind requests for the mobile verification page, choosing parameters from the
 * binder's current mode. Binding a new number is one step: send a code, then submit it with type
 * 1, after which the number is stored and the binder finishes. Changing a number is two steps:
 * verifying the stored number with type 2 switches the binder into bind mode, and then the bind
 * step runs. Both requests run on io, are delivered on the main thread, and show a wait indicator.
 * Errors show the exception text as a toast.
 */
package com.game.sdk.lib.user;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.BaseResponse;
import com.game.sdk.lib.bean.MobileCaptchaResult;
import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class VerifyMobilePresenter extends CommonPresenter<VerifyMobileViewBinder> {

    public VerifyMobilePresenter(VerifyMobileViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public void onClosed() {

    }

    public void sendCode(String cellphone) {
        Map<String, Object> params = new HashMap<>();
        String initMobile = GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE");
        String userName = GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME");
        // appType is 1 in bind mode and 11 in modify mode.
        params.put("appType", binder.isBindMobileType() ? 1 : 11);
        params.put("cellphone", cellphone);
        params.put("userName", userName);

        HttpManager.getInstance().sendCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(new Observer<BaseResponse<MobileCaptchaResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<MobileCaptchaResult> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            // The countdown starts only after the server accepts the send. A
                            // failure shows the server message and leaves the get-code label as it
                            // was.
                            binder.startTimeCount();
                            Utils.showToast("验证码已发送");
                        } else {
                            Utils.showToast(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToast(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void bindTel(String mobile, String captcha) {
        Map<String, Object> params = new HashMap<>();
        // type 1 binds the entered number, and type 2 verifies the stored number in modify mode.
        params.put("type", binder.isBindMobileType() ? 1 : 2);
        params.put("tel", mobile);
        params.put("verifyCode", captcha);

        HttpManager.getInstance().bindTel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(new Observer<BaseResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            if (binder.isBindMobileType()) {
                                // Storing the new number makes the next verification page open in
                                // modify mode, and there getMobileText reads this value.
                                GameSDKHelper.getSpUtil().put("ST_SP_USER_MOBILE", mobile);
                                binder.bindSuccess();
                            } else {
                                // The old number has been verified. Switching to bind mode clears
                                // both fields, stops the countdown and makes the field editable
                                // for the new number.
                                binder.initMobileType(VerifyMobileViewBinder.TYPE_BIND_MOBILE);
                            }
                        } else {
                            Utils.showToast(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception text itself is shown as the toast, as for sendCode.
                        Utils.showToast(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
