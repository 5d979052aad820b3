/*
 * Checks the stored account on the server before the password page may open. It reads the stored
 * user name and mobile, sends the name to checkUserNameExists, and waits with a loading
 * transformer. On a successful response it hands both values to the binder's
 * checkCanModifyPasswordResult. Otherwise it shows a message asking the user to bind a phone
 * number first.
 */
package com.game.sdk.lib.user;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserProfileCenterPresenter extends CommonPresenter<UserProfileCenterViewBinder> {
    public UserProfileCenterPresenter(UserProfileCenterViewBinder viewBinder) {
        super(viewBinder);
    }

    /**
     * The presenter holds no subscriptions or state of its own, so there is nothing to release on
     * close.
     */
    @Override
    public void onClosed() {

    }

    public void checkCanModifyPassword() {
        String userName = GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME");
        String mobile = GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE");

        HttpManager.getInstance().checkUserNameExists(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(baseResponse -> {
                    // A null response and a non-success response get the same message. In both
                    // cases the binder is never called.
                    if (baseResponse == null || !baseResponse.isSuccess()) {
                        showMessage("当前账号未绑定手机号，请先绑定手机号后再进行操作");
                        return;
                    }

                    // The mobile read before the request is passed on unchanged, without being
                    // checked here.
                    binder.checkCanModifyPasswordResult(userName, mobile);
                }));
    }
}
