/*
 * Base presenter for session pages. It keeps the logged-in user in memory and provides a stream
 * transformer that records each user response as it passes. When a password is given, that
 * response is also persisted together with the password. Real-name data is handed to Utils for
 * storage. Closing the presenter also cancels the shared realNameChecker that login subclasses
 * use.
 */
package com.game.sdk.lib.session;

import android.text.TextUtils;

import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.util.RealNameChecker;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

public class CommonSessionPresenter<V extends CommonSessionViewBinder<?>> extends CommonPresenter<V> {
    private static final String TAG = "CommonSessionPresenter";

    protected RealNameChecker realNameChecker = new RealNameChecker();

    public CommonSessionPresenter(V viewBinder) {
        super(viewBinder);
    }

    /**
     * The side effect runs in doOnNext, so the response is passed downstream unchanged. An empty
     * password, as the mobile flow passes, still sets loginUser but skips Utils.saveLoginUserInfo.
     */
    protected ObservableTransformer<UserResponse, UserResponse> saveLoginUserInfo(String password) {
        return new ObservableTransformer<UserResponse, UserResponse>() {
            @Override
            public ObservableSource<UserResponse> apply(Observable<UserResponse> upstream) {
                return upstream.doOnNext(new Consumer<UserResponse>() {
                    @Override
                    public void accept(UserResponse userResponse) throws Exception {
                        setLoginUser(userResponse);
                        if (!TextUtils.isEmpty(password)) {
                            Utils.saveLoginUserInfo(userResponse, password);
                        }
                    }
                });
            }
        };
    }


    /**
     * This is null until the first response passes through saveLoginUserInfo. The view binder
     * reads it to fill the real-name flow and the broadcast extras.
     */
    private UserResponse loginUser;

    public void setLoginUser(UserResponse loginUser) {
        this.loginUser = loginUser;
    }

    public UserResponse getLoginUser() {
        return loginUser;
    }

    public void setRealNameResponse(RealNameResponse realNameResponse) {
        // Only persisted through Utils, with no in-memory copy kept here.
        Utils.saveUserRealNameInfo(realNameResponse);
    }

    @Override
    public void onClosed() {
        super.onClosed();

        // This runs after the base close logic and stops the checker that login flows start for
        // status codes other than 0 or 1.
        realNameChecker.onCancel();
    }
}
