/*
 * Connects the game's SDK calls to GameSDKHelper. init registers one session callback; login
 * records the agent ID and listener and opens the login view; that callback then reports login,
 * logout, registration and agreement events back to the game. Login and registration also start
 * SDKManager and log an event to it. The callback and logout share hasLogin, which decides whether
 * a logout request is sent.
 */
package com.mobile.game.sdk.test;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.OrderPayInfo;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnPayCallback;
import com.game.sdk.lib.listener.OnSessionCallback;
import com.game.sdk.lib.third.umeng.UmengSDKConfig;
import com.mobile.game.sdk.game.GameSDK;
import com.mobile.game.sdk.game.annotation.GameSDKInject;
import com.mobile.game.sdk.game.bean.ThirdPayInfo;
import com.mobile.game.sdk.game.event.OnGameExtensionListener;
import com.mobile.game.sdk.game.event.OnGameLoginListener;
import com.mobile.game.sdk.game.event.OnGameLogoutListener;
import com.mobile.game.sdk.game.sdk.IGameSDK;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;

/**
 * Lets InjectUtil.injectObjectWithAnnotation build this class when given GameSDKInject.
 */
@GameSDKInject
public class StTestSDKImpl extends IGameSDK {
    private static final String TAG = "StTestSDKImpl";

    private static final String UmengDataKey = "YOUR_UMENG_APP_KEY";
    private static final String OneLoginKey = "YOUR_ONE_KEY_LOGIN_SECRET";

    /**
     * Set only by login and read by the session callback from init, so login must run before a
     * login result arrives.
     */
    private String agentId;
    private OnGameLoginListener loginListener;

    /**
     * True from a login success until the next logout callback; logout asks GameSDKHelper to log
     * out only while it is true.
     */
    private boolean hasLogin = false;

    @Override
    public void init(Activity activity) {
        // Starts with permission requests off; shouldRequestPermission later passes the caller's
        // choice to the same helper method.
        GameSDKHelper.getInstance().needPermission(false);
        GameSDKHelper.getInstance().registerSessionCallback(new OnSessionCallback() {
            @Override
            public void onLoginSuccess(UserResponse userResponse) {
                Log.e(TAG, "GameSDKHelper onLoginSuccess: " + userResponse.getUserId() + "  userName: " + userResponse.getUserName());
                // The numeric user ID becomes text through concatenation, and extras is always
                // "webst".
                loginListener.onCommonLoginResult(true, userResponse.getUserId() + "", agentId, userResponse.getUserName(), userResponse.getLoginToken(), "webst", "");
                hasLogin = true;
                // Each login success calls startInit again, as registration does.
                SDKManager.getInstance().startInit(activity);
                SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, String.valueOf(userResponse.getUserId()));
            }

            @Override
            public void onLoginFailed() {
                Log.e(TAG, "GameSDKHelper onLoginFailed: ");
                loginListener.onCommonLoginResult(false, "", "", "", "", "", "sdk登录失败");
            }

            @Override
            public void onLogout() {
                hasLogin = false;
                // The logout listener is read from GameSDK when the logout happens and is skipped
                // when null.
                OnGameLogoutListener logoutListener = GameSDK.getInstance().getLogoutListener();
                if(logoutListener != null){
                    logoutListener.onGameLogoutResult();
                }
            }

            @Override
            public void onRegister(UserResponse user) {
                Log.e(TAG, "onRegister userId: " + user.getUserId() + "  userName: " + user.getUserName());
                SDKManager.getInstance().startInit(activity);
                SDKManager.getInstance().onEvent(activity, SDKEvent.REGISTER, String.valueOf(user.getUserId()));
            }

            @Override
            public void onAgreementAccept() {
                OnGameExtensionListener extensionListener = GameSDK.getInstance().getExtensionListener();
                if(extensionListener != null){
                    extensionListener.onResult("SDK_AGREEMENT_ACCEPT", true, "");
                }
            }
        });
    }

    @Override
    public void login(Activity activity, String agentId, String privateKey, boolean allowPrivacyAgreement, OnGameLoginListener listener) {
        this.agentId = agentId;
        this.loginListener = listener;
        // With the agreement accepted, Umeng with one-key login is attached before the login view
        // opens; otherwise the plain login view opens.
        if(allowPrivacyAgreement){
            GameSDKHelper.getInstance().withThirdSDK(new UmengSDKConfig(activity, UmengDataKey, "general")
                    .useOneKeyLogin(OneLoginKey)).showLoginView();
        }else {
            GameSDKHelper.getInstance().showLoginView();
        }
    }

    @Override
    public void logout(Activity activity, OnGameLogoutListener listener) {
        // Before any login success this does nothing, so no logout callback follows.
        if(hasLogin){
            GameSDKHelper.getInstance().doLogout();
        }
    }

    @Override
    public void setBaseData(String baseData) {
        GameSDKHelper.getInstance().setBaseData(baseData);
    }

    @Override
    public Object onGameExtensionEvent(Activity activity, String eventName, String eventData) {
        Log.e(TAG, "onGameExtensionEvent: " + eventName + "  " + eventData);
        // TextUtils.equals accepts null, so a null eventName falls through; only hideFloatingIcon
        // has an effect.
        if(TextUtils.equals(eventName, "hideFloatingIcon")){
            GameSDKHelper.getInstance().hideFloatingView();
        }

        return super.onGameExtensionEvent(activity, eventName, eventData);
    }

    @Override
    public void shouldRequestPermission(boolean needPermission) {
        super.shouldRequestPermission(needPermission);
        GameSDKHelper.getInstance().needPermission(needPermission);
    }

    @Override
    public void pay(Activity activity, String payInfo) {
        // Gson maps JSON keys onto fields, so {"money":600,"orderNo":"A1"} gives money 600 and
        // orderNo "A1", with every other field at its default.
        ThirdPayInfo info = gson.fromJson(payInfo, ThirdPayInfo.class);
        // Only role ID and name, money as text, server ID and name, product name, order number and
        // extra info are passed on; count, productId, productDesc and the role level, gender, job
        // and VIP fields are not.
        GameSDKHelper.getInstance().doPay(new OrderPayInfo(info.roleId, info.roleName, String.valueOf(info.money), info.serverId,
                info.serverName, info.productName, info.orderNo, info.extraInfo), new OnPayCallback() {
            // Both outcomes are only logged with the order number; nothing is reported back to the
            // game here.
            @Override
            public void onPaySuccess() {
                Log.e(TAG, "GameSDKHelper onPaySuccess: " + info.orderNo);
            }

            @Override
            public void onPayFailed() {
                Log.e(TAG, "GameSDKHelper onPayFailed: " + info.orderNo);
            }
        });
    }

    @Override
    public void setRoleInfo(Activity activity, String roleInfo) {
    }
}
