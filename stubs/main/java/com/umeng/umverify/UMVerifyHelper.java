// Stand-in for the one-key login SDK (umverify), a sign-in service that can't be had. It answers
// from what the device gives: with the SDK key set and the device's own number (TelephonyManager)
// known, the environment check answers 600024 and a token request 600000 with a token that carries
// that number (Base64, for the stand-in account server to read); otherwise it fails with 600007
// (no SIM / number) or 600017 (no SDK key).
package com.umeng.umverify;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {
    private static final String TAG = "UMVerifyHelper";
    private static UMVerifyHelper instance;
    private final Context context;
    private UMTokenResultListener listener;
    private String authSDKInfo;

    private UMVerifyHelper(Context context, UMTokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper(context, listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setLoggerEnable(boolean enable) {
    }

    /**
     * The UI and page methods with empty bodies do nothing here because this stub never shows a
     * login page.
     */
    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener clickListener) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private String phoneNumber() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String failure() {
        if (TextUtils.isEmpty(authSDKInfo)) {
            return "600017";
        }
        return TextUtils.isEmpty(phoneNumber()) ? "600007" : null;
    }

    private static String ret(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).putOpt("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void checkEnvAvailable(int type) {
        String failure = failure();
        Log.i(TAG, "checkEnvAvailable(" + type + ") -> " + (failure == null ? "600024" : failure));
        if (listener == null) {
            return;
        }
        if (failure == null) {
            listener.onTokenSuccess(ret("600024", "终端支持认证", null));
        } else {
            listener.onTokenFailed(ret(failure, "终端不支持认证", null));
        }
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener preLoginListener) {
        String failure = failure();
        if (failure == null) {
            preLoginListener.onTokenSuccess("stand-in");
        } else {
            preLoginListener.onTokenFailed("stand-in", ret(failure, "预取号失败", null));
        }
    }

    /**
     * Unlike the real SDK, which opens the one-key login page and gives the token only after the
     * user confirms, this stub shows no page. It answers at once, and it ignores the timeout.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        String failure = failure();
        Log.i(TAG, "getLoginToken -> " + (failure == null ? "600000" : failure));
        if (listener == null) {
            return;
        }
        if (failure == null) {
            String token = Base64.encodeToString(phoneNumber().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            listener.onTokenSuccess(ret("600000", "获取token成功", token));
        } else {
            listener.onTokenFailed(ret(failure, "获取token失败", null));
        }
    }
}
