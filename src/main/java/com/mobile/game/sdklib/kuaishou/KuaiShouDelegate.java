/*
 * Forwards the game's generic SDK events to the Kuaishou TurboAgent SDK. formatParams splits the
 * first parameter into app id, channel and name, and init builds a TurboConfig from them once an
 * app id is present, with OaidHelper supplying the OAID. After init, onEvent reports registration,
 * role creation, order submit and payment, with payPrice carrying the price from PAY to
 * PAY_FINISH. Activity resume and pause go to page tracking.
 */
package com.mobile.game.sdklib.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

public class KuaiShouDelegate extends IThirdSDKDelegate {
    public static final String TAG = "KuaiShouDelegate";

    private String appChannel;
    private String appId;
    private String appName;
    /**
     * Price of the order from the last PAY; any negative value, such as the initial -1, means none
     * is pending and makes PAY_FINISH a no-op.
     */
    private double payPrice = -1;

    public KuaiShouDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));
        // The value must split into exactly three pieces, in the order id, channel, name; an empty
        // or "0" value, or any other piece count, leaves all three fields as they were.
        String appInfo = params[0].trim();
        if (!TextUtils.isEmpty(appInfo) && !TextUtils.equals(appInfo, "0")) {
            String split = findSplitKey(appInfo);
            String[] temp = appInfo.split(split);
            if (temp.length == 3) {
                appId = temp[0];
                appChannel = temp[1];
                appName = temp[2];
            }
            SDKLogPrinter.print(TAG + " can init: " + isCanInit());
        }
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit " + "mAppId--> " + appId + "  channel--->" + appChannel + "  appName--->" + appName);
    }

    @Override
    public boolean isCanInit() {
        // Only the app id is required, so channel and name may still be null when they reach the
        // config builder.
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init....." + isCanInit() + "  context---->" + context);
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " init params " + "mAppId--->" + appId + " mChannel---> " + appChannel + "  context--->" + context);

        // The config always uses the application context, whatever context is passed, and debug
        // mode is switched on unconditionally; the OAID proxy asks OaidHelper afresh each time the
        // SDK calls it.
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(context.getApplicationContext())
                .setAppId(appId)
                .setAppChannel(appChannel)
                .setAppName(appName)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        SDKLogPrinter.print(TAG + " OAIDProxy getOAID--> " + OaidHelper.getOAID());
                        return OaidHelper.getOAID();
                    }
                })
                .setEnableDebug(true)
                .build();
        TurboAgent.init(config);

        // Set only after TurboAgent.init returns, so an exception there leaves the flag false and
        // a later init can retry.
        isInitSuccess = true;
        SDKLogPrinter.print(TAG + " init success!!!!!!!!!!!");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }
        switch (event) {
            case REGISTER:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                // SUCCESS_REGISTER--注册事件
                TurboAgent.onRegister();
                break;
            case CREATE_ROLE:
                if (args.length <= 0) {
                    return;
                }
                // 创建角色事件
                String roleName = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                TurboAgent.onGameCreateRole(roleName);
                break;
            case PAY:
                // Reset first so an empty or failed PAY never leaves a stale price. For example,
                // "6.0" submits an order of 6.0 and caches it; "abc" throws NumberFormatException,
                // which is logged and leaves -1; "-5" is submitted but cached as a negative, so
                // the next PAY_FINISH is dropped.
                payPrice = -1;
                if (args.length <= 0) {
                    return;
                }
                String price = args[0];
                try {
                    payPrice = Double.parseDouble(price);
                    TurboAgent.onOrderSubmit(payPrice);
                    SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payPrice + "  args--->" + Arrays.toString(args));
                } catch (Exception e) {
                    SDKLogPrinter.printExceptionInfo(e);
                }
                break;
            case PAY_FINISH:
                // PAY_FINISH reports the price cached by the last PAY, once; its own arguments only
                // need to be non-empty.
                if (args.length <= 0 || payPrice < 0) {
                    return;
                }
                TurboAgent.onPay(payPrice);
                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payPrice + "  args--->" + Arrays.toString(args));
                payPrice = -1;
                break;
            case PAY_FINISH_BY_SERVER:
                // Server payments take the amount from the second of exactly five arguments and
                // neither read nor clear payPrice; an amount that fails to parse is logged and
                // nothing is reported.
                if (args.length != 5) {
                    return;
                }
                String amount = args[1];
                try {
                    double serverPrice = Double.parseDouble(amount);
                    TurboAgent.onPay(serverPrice);
                    SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                } catch (Exception e) {
                    SDKLogPrinter.printExceptionInfo(e);
                }
                break;
            case ENTER_GAME_ACTIVITY:
                SDKLogPrinter.print(TAG + " onEvent " + event + " ENTER_GAME_ACTIVITY");
                //进入游戏，上报服务器
                TurboAgent.reportGameServer(ServerType.DedicatedServer);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        // The base handler runs even before init; only the TurboAgent page calls below depend on
        // it.
        super.onActivityLifeCycleEvent(activity, event, args);
        if (!isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " onActivityLifeCycle --->" + event + "  args--->" + Arrays.toString(args));
        // Only resume and pause are forwarded with the activity; other lifecycle events are just
        // logged.
        switch (event) {
            case ON_RESUME:
                TurboAgent.onPageResume(activity);
                break;
            case ON_PAUSE:
                TurboAgent.onPagePause(activity);
                break;
        }
    }
}
