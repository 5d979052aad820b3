/*
 * Submits a real name and ID card number to the server for approval and reports the session
 * outcome to the view binder as a state constant. A loading indicator is shown before the request,
 * which runs on the io scheduler and is delivered on the main thread. A response code of 1 stores
 * the response through the inherited setRealNameResponse and reports login success. Any other code
 * hands control to the inherited realNameChecker, whose callback reports either auth success or
 * auth failure.
 */
package com.game.sdk.lib.user;

import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.session.CommonSessionPresenter;
import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import com.game.sdk.lib.listener.OnRealNameCallback;

public class RealNameAuthPresenter extends CommonSessionPresenter<RealNameAuthViewBinder> {
    public RealNameAuthPresenter(RealNameAuthViewBinder viewBinder) {
        super(viewBinder);
    }

    public void doRealNameAuth(String realName, String idCard) {
        Map<String, Object> params = new HashMap<>();
        params.put("idCard", idCard);
        params.put("trueName", realName);
        // The doOnError step below dismisses this indicator when the request fails.
        LoadingUtil.getInstance().showLoading("实名认证中，请稍后...");
        HttpManager.getInstance()
                .approveTrueName(params)
                .compose(Utils.transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> LoadingUtil.getInstance().dismiss())
                .subscribe(generateDefaultNetObserver(baseResponse -> {
                    // Only code 1 counts as approval here. Every other code, including other
                    // success-like values, takes the checker branch.
                    if (baseResponse.getCode() == 1) {
                        setRealNameResponse(baseResponse);
                        binder.onLoginResult(StConstants.ST_SESSION_STATE_LOGIN_SUCCESS);
                    } else {
                        // The outcome is not decided from this response. The checker's callback
                        // chooses which of the two auth states reaches the binder.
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
                    }
                }));
    }
}
