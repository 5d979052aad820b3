/*
 * Drives one-key phone-number login through UMVerifyHelper. A lazily created shared instance sets
 * the helper up with the key from the registered UmengSDKConfig, styles the landscape
 * authorization page and starts an environment check. Results of that check and of token requests
 * both arrive in onTokenSuccess and onTokenFailed. These update the static environment state and
 * report the outcome to the app as local broadcasts, carrying the token on success. UmengSDKConfig
 * must be registered in GlobalSDKManager before the first getInstance call, because construction
 * looks it up.
 */
package com.game.sdk.lib.third.umeng;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.third.GlobalSDKManager;
import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.LogUtil;
import com.game.sdk.lib.util.ProtocolType;
import com.game.sdk.lib.util.StConstants;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UmengLogin implements UMTokenResultListener {
    private static final String TAG = "UmengLogin";
    /**
     * Created on the first getInstance call and reused after that; contexts passed on later calls
     * are ignored.
     */
    private static UmengLogin mUmengLogin;
    private UMVerifyHelper mPhoneNumberAuthHelper;
    private Context mContext;
    /**
     * Field initializers run before the constructor body, so both agreement URLs are already set
     * when sdkInit reaches configAuthPage.
     */
    String USER_AGREEMENT_URL = ProtocolType.UserProtocol.getUrlFromJson(GameSDKHelper
            .getInstance().getAgreementJsonObject());
    String PRIVACY_AGREEMENT_URL = ProtocolType.Privacy.getUrlFromJson(GameSDKHelper
            .getInstance().getAgreementJsonObject());

    /**
     * Static, so the result is shared and outlives any instance. Code 600024 in onTokenSuccess
     * sets success at any time, while onTokenFailed sets failed only from the unset state, so a
     * recorded success is kept.
     */
    private static int isLoginEnvAvailable = StConstants.ST_AUTH_LOGIN_UN_INIT; //0:未初始化   1、终端支持认证   2、终端不支持认证

    public UmengLogin(Context context) {
        mContext = context;
        sdkInit();
    }

    public static UmengLogin getInstance(Context context) {
        if (mUmengLogin == null) {
            mUmengLogin = new UmengLogin(context);
        }
        return mUmengLogin;
    }

    public static boolean isLoginEnvAvailable() {
        LogUtil.print(TAG, "isLoginEnvAvailable-->"
                + (isLoginEnvAvailable == StConstants.ST_AUTH_LOGIN_INIT_SUCCESS ? "true" : "false"));
        return isLoginEnvAvailable == StConstants.ST_AUTH_LOGIN_INIT_SUCCESS;
    }

    /**
     * Passing this as the listener to getInstance routes the environment check started in
     * configAuthPage to onTokenSuccess and onTokenFailed.
     */
    public void sdkInit() {
        LogUtil.print(TAG, "初始化啦——————————");
        UmengSDKConfig sdkConfig =
                GlobalSDKManager.getInstance().find(UmengSDKConfig.TAG);
        // 创建授权页实例 获取认证管理实例
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(mContext, this);
        // 初始化鉴权应用的信息.
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkConfig.getOneKeyLoginKey());
        mPhoneNumberAuthHelper.setLoggerEnable(true);

        configAuthPage();
    }

    /**
     * Both outcomes are only logged; neither changes isLoginEnvAvailable or sends a broadcast.
     */
    public void accelerateLoginPage(int timeout) {
        mPhoneNumberAuthHelper.accelerateLoginPage(timeout, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                LogUtil.print(TAG, "预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                LogUtil.print(TAG, "预取号失败：, " + ret);
            }
        });
    }

    private void configAuthPage() {
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", USER_AGREEMENT_URL)
                .setAppPrivacyTwo("《隐私协议》", PRIVACY_AGREEMENT_URL)
                .setAppPrivacyColor(
                        ContextCompat.getColor(mContext, R.color.color_404040)
                        , ContextCompat.getColor(mContext, R.color.color_d9a45c))
                .setNumberColor(ContextCompat.getColor(mContext, R.color.color_333333))
                .setNumberSize(22)
                .setPrivacyTextSize(11)
                .setPrivacyBefore("已阅读并同意")
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSize(12)
                .setSwitchOffsetY_B(20)
                .setSwitchAccHidden(false)
                .setSwitchAccTextColor(ContextCompat.getColor(mContext, R.color.color_777777))
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(16)
                .setLogBtnLayoutGravity(Gravity.CENTER)
                .setLogBtnTextColor(ContextCompat.getColor(mContext, R.color.white))
                .setLogBtnHeight(34)
                .setLogBtnWidth(270)
                .setLogBtnBackgroundPath("st_ic_auth_login_submit")
                .setPrivacyState(false)
                // 隐私复选框是否选中状态，默认值false
                .setPrivacyState(false)
                .setCheckedImgPath("login_select_icon")
                .setUncheckedImgPath("login_normal_icon")
                .setLogBtnToastHidden(false)
                .setStatusBarColor(Color.WHITE)
                .setLogBtnOffsetY_B(48)
                .setStatusBarHidden(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)// 状态栏字体深色还是浅色
                .setNavColor(Color.TRANSPARENT) // 顶部自定义区域背景色
                .setNavText("")
                .setNavReturnHidden(true)
                .setPageBackgroundPath("st_bg_auth_login")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyOffsetY_B(98)
                .setSloganHidden(true)
                .setProtocolGravity(Gravity.CENTER)
                .setNumFieldOffsetY_B(150)
                .setLogoHeight(75)
                .setLogoWidth(60)
                .setDialogWidth(330)
                .setDialogHeight(291)
                .setLogoImgPath("st_ic_auth_login_logo")
                .setLogoOffsetY_B(188)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .create());

        // Setup ends by starting the environment check. Its answer comes back through the token
        // callbacks, not as a return value.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Also called from release and cancelOneKeyLogin; it hides the page's loading indicator before
     * closing the page.
     */
    public void quitLoginPage() {
        mPhoneNumberAuthHelper.hideLoginLoading();
        mPhoneNumberAuthHelper.quitLoginPage();
    }

    /**
     * Detaches this object as auth listener, so token results stop reaching it until getLoginToken
     * sets the listener again. It then clears UI registrations and closes the page.
     */
    private void release() {
        mPhoneNumberAuthHelper.setAuthListener(null);
        mPhoneNumberAuthHelper.setUIClickListener(null);
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        quitLoginPage();
    }

    /**
     * Closes the page and sends the failure action with no extras, so receivers get no reason
     * code.
     */
    private void cancelOneKeyLogin() {
        quitLoginPage();
        Intent intent = new Intent("ST_ACTION_ONE_KEY_AUTH_FAILED");
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(intent);
    }

    public void getLoginToken() {
        // Only a recorded failure short-circuits here; while the check is still unset, the token
        // request goes ahead.
        if (isLoginEnvAvailable == StConstants.ST_AUTH_LOGIN_INIT_FAILED) {
            cancelOneKeyLogin();
            return;
        }

        // 设置授权回调监听
        mPhoneNumberAuthHelper.setAuthListener(this);
        // The listener set just above is needed again because release, which runs after every
        // successful token, cleared it.
        startRequestLoginToken();
    }

    private void startRequestLoginToken() {
        mPhoneNumberAuthHelper.getLoginToken(mContext, 3000);
    }

    /**
     * 授权页回调
     */
    @Override
    public void onTokenSuccess(final String json) {
        // Dismisses the loading shown by UmengSDKConfig.onEvent for every code, including the
        // environment check result.
        LoadingUtil.getInstance().dismiss();
        try {
            UMTokenRet ret = UMTokenRet.fromJson(json);

            // Codes are compared as strings. Any code not listed below, and any parse exception,
            // ends the attempt with the failure broadcast.
            switch (ret.getCode()) {
                case "600024":
                    LogUtil.print(TAG, "终端支持认证：" + json);
                    isLoginEnvAvailable = StConstants.ST_AUTH_LOGIN_INIT_SUCCESS;
                    break;
                case "600000":
                    LogUtil.print(TAG, "获取token成功");
                    String token = ret.getToken();
                    // release runs before the broadcast, so the page is closed and the listener
                    // detached before receivers act on the token.
                    release();
                    Intent intent = new Intent("ST_ACTION_ONE_KEY_AUTH_SUCCESS");
                    intent.putExtra("ST_INTENT_ONE_KEY_AUTH_KEY", token);
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(intent);
                    break;
                case "600001":
                    // 唤起授权页成功
                    LogUtil.print(TAG, "唤起授权页成功：  " + " " + json);
                    break;
                // Only a toast is shown: the page stays open and no broadcast is sent.
                case "700003":
                    // 授权页tips提示
                    Toast.makeText(mContext, "请先同意协议", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    cancelOneKeyLogin();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelOneKeyLogin();
        }
    }

    @Override
    public void onTokenFailed(final String json) {
        LoadingUtil.getInstance().dismiss();
        LogUtil.print(TAG, "获取token失败：" + json);
        // A failure before any successful environment check marks the environment failed. Later
        // getLoginToken calls then broadcast failure at once without asking the SDK.
        if (isLoginEnvAvailable == StConstants.ST_AUTH_LOGIN_UN_INIT) {
            isLoginEnvAvailable = StConstants.ST_AUTH_LOGIN_INIT_FAILED;
        }
        // Failure is broadcast on every failed callback, including a failed environment check with
        // no login in progress.
        cancelOneKeyLogin();
    }
}
