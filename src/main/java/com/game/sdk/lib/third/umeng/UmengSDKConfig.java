/*
 * Sets up Umeng analytics, and optionally one-key login, as an SDKConfig registered under TAG.
 * Keys are parsed at construction, and the two lifecycle stages run UMConfigure's pre-init and
 * init once each. doEvent bit flags either create the shared UmengLogin or start a login token
 * request behind a loading indicator.
 */
package com.game.sdk.lib.third.umeng;

import android.content.Context;

import com.game.sdk.lib.third.SDKConfig;
import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.LogUtil;
import com.game.sdk.lib.util.StConstants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengSDKConfig extends SDKConfig {

    /**
     * Registry key returned by getConfigTag; UmengLogin.sdkInit looks this config up by this
     * value.
     */
    public static final String TAG = "UmengSDKConfig";
    private String umengAppKey;
    /**
     * Set by initKeys, which the super constructor calls before any field initializer would run.
     */
    private String umengChannel;
    private boolean isUseOneKeyLogin;
    private String oneKeyLoginKey;
    private boolean isUseDataReport;

    public UmengSDKConfig(Context context, String... configKeys) {
        super(context, configKeys);
    }

    /**
     * Chainable. UmengLogin reads the key given here when it is created, so call this before the
     * first login event.
     */
    public UmengSDKConfig useOneKeyLogin(String authKey) {
        this.isUseOneKeyLogin = true;
        this.oneKeyLoginKey = authKey;

        return this;
    }

    public boolean isUseOneKeyLogin() {
        return isUseOneKeyLogin;
    }

    public UmengSDKConfig useDataReport() {
        this.isUseDataReport = true;

        return this;
    }

    public boolean isUseDataReport() {
        return isUseDataReport;
    }

    public String getOneKeyLoginKey() {
        return oneKeyLoginKey;
    }

    @Override
    protected void initKeys() {
        // At least an app key is required. ("k") gives channel "general", ("k", "store") gives
        // channel "store", and any further keys are ignored.
        if (configKeys.length <= 0) {
            throw new IllegalArgumentException("友盟参数错误，请检查后重试");
        }

        this.umengAppKey = configKeys[0];
        this.umengChannel = "general";

        if (configKeys.length > 1) {
            this.umengChannel = configKeys[1];
        }
    }

    @Override
    protected void preInitSDK(Object... vars) {
        LogUtil.print("UmengSDKConfig preInit ---> " + umengAppKey + "  " + umengChannel);
        UMConfigure.preInit(context, umengAppKey, umengChannel);
        // Set unconditionally once the call returns, so SDKConfig will not run this stage again.
        isPreInitSuccess = true;
    }

    @Override
    protected void initSDK(Object... vars) {
        LogUtil.print("UmengSDKConfig init ---> " + umengAppKey + "  " + umengChannel + "  isUseOneKeyLogin:" + isUseOneKeyLogin
                + "  isUseDataReport:" + isUseDataReport);
        UMConfigure.init(context, umengAppKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        isInitSuccess = true;
    }

    @Override
    protected void onEvent(int event, Object... objects) {
        // Each flag is checked on its own. One event carrying both flags first creates the shared
        // UmengLogin, then shows loading and requests a token; the loading is dismissed in
        // UmengLogin's callbacks.
        if (isEventContains(StConstants.ST_SDK_ACTION_ONE_KEY_AUTH_START)) {
            UmengLogin.getInstance(context);
        }
        if (isEventContains(StConstants.ST_SDK_ACTION_ONE_KEY_AUTH_SHOW_LOGIN)) {
            LoadingUtil.getInstance()
                    .showLoading();

            UmengLogin.getInstance(context)
                    .getLoginToken();
        }
    }

    @Override
    public String getConfigTag() {
        return TAG;
    }
}
