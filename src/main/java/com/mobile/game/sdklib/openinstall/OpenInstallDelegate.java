/*
 * Adapts the OpenInstall SDK to the IThirdSDKDelegate contract. formatParams takes the app key
 * from the first initialize parameter, and init starts the SDK once with ads enabled. onEvent maps
 * game events to register and effect-point reports. getInstall turns install data into a
 * "channel*agentKey" string. The inherited isInitSuccess flag gates both event reporting and
 * getInstall: before a successful init, events are dropped and getInstall answers with an empty
 * string.
 */
package com.mobile.game.sdklib.openinstall;

import android.content.Context;
import android.text.TextUtils;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInstallDelegate extends IThirdSDKDelegate {

    public static final String TAG = "OpenInstallDelegate";

    /**
     * Stays null when no parameters are given. isCanInit is false while it is null or empty after
     * trimming.
     */
    private String appKey;

    public OpenInstallDelegate(Context context, String... initializeParams) {
        super(context, initializeParams);
    }

    @Override
    protected void formatParams(Context context, String... initializeParams) {
        // With an empty array, appKey keeps its current value and nothing is logged.
        if (initializeParams.length <= 0) {
            return;
        }
        SDKLogPrinter.print("OpenInstallDelegate start formatParams......" + Arrays.toString(initializeParams));
        appKey = initializeParams[0].trim();
        SDKLogPrinter.print("OpenInstallDelegate can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print("OpenInstallDelegate pre init params---->" + appKey);
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print("OpenInstallDelegate start init......" + isCanInit() + "  context---->" + context);
        // Returns early once init has succeeded, so repeated calls do not initialize the SDK
        // twice.
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        SDKLogPrinter.print("OpenInstallDelegate init params: appKey--->" + appKey);
        Configuration configuration = new Configuration.Builder()
                .adEnabled(true)
                .build();
        OpenInstall.init(context, appKey, configuration);
        // Set only after OpenInstall.init returns. An exception thrown by init propagates and
        // leaves the flag false.
        isInitSuccess = true;
        SDKLogPrinter.print("OpenInstallDelegate init success, sdk version----> " + OpenInstall.getVersion() + " | 2.6.2");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }
        // Events not listed here are ignored. Each listed payment or login event reports its
        // effect point with a value of 1, and the args are only logged.
        switch (event) {
            case REGISTER:
                OpenInstall.reportRegister();
                break;
            case LOGIN:
                SDKLogPrinter.print("OpenInstallDelegate onEvent " + event + "  args--->" + Arrays.toString(args));
                OpenInstall.reportEffectPoint("login",1);
                break;
            case PAY:
                SDKLogPrinter.print("OpenInstallDelegate onEvent " + event + "  args--->" + Arrays.toString(args));
                OpenInstall.reportEffectPoint("startPay",1);
                break;
            case PAY_FINISH:
            case PAY_FINISH_BY_SERVER:
                SDKLogPrinter.print("OpenInstallDelegate onEvent " + event + "  args--->" + Arrays.toString(args));
                OpenInstall.reportEffectPoint("finishPay",1);
                break;
        }
    }

    //openinstall后台获取cps+渠道号接口，回调回字符串就是渠道号+分割符(*)+cps标识。

    public void getInstall(OpenInstallDelegateListener listener) {
        if (!isInitSuccess) {
            if (listener != null) {
                listener.onOpenInstallDelegateResult("");
            }
            return;
        }
        // The result reaches the listener only inside onInstall, not as a return value.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                SDKLogPrinter.print("OpenInstallDelegate onInstall ------> " + appData);
                String channel = TextUtils.isEmpty(appData.getChannel()) ? "0" : appData.getChannel();
                String agentKey = "0";
                String dataJson = appData.getData();
                if (!TextUtils.isEmpty(dataJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataJson);
                        // optString falls back to "0" when the key is absent.
                        agentKey = jsonObject.optString("agentKey","0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SDKLogPrinter.print("OpenInstallDelegate  Result---> " + channel + "*" + agentKey);
                if (listener != null) {
                    listener.onOpenInstallDelegateResult(channel + "*" + agentKey);
                }
            }
        });
    }

    /**
     * Receives either "" before a successful init or the "channel*agentKey" string afterwards.
     */
    public interface OpenInstallDelegateListener {
        void onOpenInstallDelegateResult(String config);
    }
}
