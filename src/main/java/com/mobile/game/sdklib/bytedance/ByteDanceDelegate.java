/*
 * Connects game events to the ByteDance AppLog SDK and mirrors each one into a device-tagged
 * report line. The first constructor param holds app id, channel and app name, and init builds an
 * InitConfig from them and starts AppLog once. onEvent maps create-role, register, login, logout
 * and payment events to GameReportHelper or AppLog calls, and each handled event also goes through
 * doLogReport. As in the other delegates, PAY stores an amount and PAY_FINISH reports it as a
 * purchase. Activity resume and pause are forwarded to AppLog, and the static OAID field is filled
 * in asynchronously by the SDK observer.
 */
package com.mobile.game.sdklib.bytedance;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.LogReporter;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.mobile.game.sdklib.utils.SDKSupportHelper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * bytedance sdk 代理类
 */
public class ByteDanceDelegate extends IThirdSDKDelegate {

    public static final String TAG = "ByteDanceDelegate";

    private String appId;
    private String channel;
    private String appName;
    /**
     * Amount from the latest PAY, used and cleared by PAY_FINISH; an empty string means none is
     * pending.
     */
    private String payMoney;

    /**
     * Stays empty until the OAID observer fires, so earlier report lines carry an empty BOAID.
     */
    public static String BYTEDANCE_OAID = "";

    public ByteDanceDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));

        String config = params[0].trim();
        if (TextUtils.isEmpty(config) || TextUtils.equals(config, "0")) {
            return;
        }

        String key = findSplitKey(config);
        String[] parts = config.split(key);
        // Only a three-part config is used; any other count leaves appId null, and isCanInit then
        // fails.
        if (parts.length == 3) {
            appId = parts[0];
            channel = parts[1];
            appName = parts[2];
        }

        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit mAppId--> " + appId + "  channel--->" + channel + "  appName--->" + appName);
    }

    @Override
    public boolean isCanInit() {
        // An app id of "0" counts as not configured.
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit()) {
            //APPID没有无法初始化
            return;
        }
        if (isInitSuccess) {
            return;
        }
        doByteDanceInit(context);
    }

    private void doByteDanceInit(@NonNull Context context) {
        SDKLogPrinter.print(TAG + " init params mAppId--->" + appId + " mChannel---> " + channel + "  context--->" + context);
        InitConfig config = new InitConfig(appId, channel);
        //设置数据上报的地区
        config.setUriConfig(0);
        // The app name can be null if the config had fewer than three parts, although appId would
        // then be null too and init would not get here.
        config.setAppName(appName);
        //开启mac地址上报
        config.setMacEnable(true);
        //关闭IMEI数据上报
        config.setImeiEnable(false);
        //开启launch、terminate、pagev3事件的自动采集
        config.setAutoTrackEnabled(true);
        //打印日志
        config.setLogger((message, throwable) -> SDKLogPrinter.print("bytedance logger ---->" + message, throwable));
        config.setEnablePlay(true);
        //开启AB实验
        config.setAbEnable(true);
        //自动启动
        config.setAutoStart(true);
        //开启日志开关
        config.setLogEnable(true);
        //获取OAID
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(@NonNull IOaidObserver.Oaid ids) {
                // Runs when the SDK loads the OAID, which may be after init has returned;
                // doLogReport reads whatever value is there at that time.
                BYTEDANCE_OAID = ids.id;
            }
        });
        //配置公共参数
        HashMap<String, Object> headerInfo = new HashMap<>();
        headerInfo.put("gender", "female");
        AppLog.setHeaderInfo(headerInfo);
        //加密并压缩上报数据
        AppLog.setEncryptAndCompress(true);
        // When given an Activity, passes it to AppLog.init as well; otherwise only the application
        // context is used.
        if (context instanceof Activity) {
            AppLog.init(context.getApplicationContext(), config, (Activity) context);
        } else {
            AppLog.init(context.getApplicationContext(), config);
        }
        // The INIT report is sent before isInitSuccess is set.
        doLogReport(SDKEvent.INIT, "");
        isInitSuccess = true;
        SDKLogPrinter.print(TAG + " init success, sdk version---> " + AppLog.getAbSdkVersion());
    }


    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        // Events are forwarded whether or not init has succeeded, unlike the Baidu and Bugly
        // delegates.
        switch (event) {
            case CREATE_ROLE: {
                if (params.length <= 0) {
                    return;
                }
                String roleName = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                //角色创建统计
                GameReportHelper.onEventCreateGameRole(roleName);
                doLogReport(event, Arrays.toString(params));
                break;
            }
            case REGISTER: {
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                GameReportHelper.onEventRegister("default", true);
                doLogReport(event, Arrays.toString(params));
                break;
            }
            case LOGIN: {
                // Login needs a user id at index 0 and is skipped when there are five or more
                // params.
                if (params.length <= 0 || params.length >= 5) {
                    return;
                }
                String userId = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  userId = " + userId + "  args--->" + Arrays.toString(params));
                //登录成功后调⽤如下接⼝，将⽤户的unique_id设置进SDK
                AppLog.setUserUniqueID(userId);
                doLogReport(event, Arrays.toString(params));
                break;
            }
            case PAY: {
                // Cleared first, so a PAY without params cancels any earlier amount.
                payMoney = "";
                if (params.length <= 0) {
                    return;
                }
                payMoney = params[0];
                //发⽣充值⾏为之前调⽤
                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payMoney + "  args--->" + Arrays.toString(params));
                doLogReport(event, Arrays.toString(params));
                break;
            }
            case PAY_FINISH: {
                // Needs both a pay channel at index 0 and an amount stored by an earlier PAY; the
                // amount is cleared after reporting, so a second PAY_FINISH reports nothing.
                if (params.length <= 0 || TextUtils.isEmpty(payMoney)) {
                    return;
                }
                String channel = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payMoney + "  paySource = " + channel + "  args--->" + Arrays.toString(params));
                onPayResult(event, channel, payMoney);
                payMoney = "";
                break;
            }
            case PAY_FINISH_BY_SERVER: {
                // Server-confirmed payments carry channel and amount in indexes 0 and 1 of exactly
                // five params, and they do not use the stored PAY amount.
                if (params.length != 5) {
                    return;
                }
                String channel = params[0];
                String payMoney = params[1];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                onPayResult(event, channel, payMoney);
                break;
            }
            case LOGOUT: {
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                // Clearing the unique id separates events after logout from the previous user.
                AppLog.setUserUniqueID(null);
                doLogReport(event, Arrays.toString(params));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        // The base class handling runs before AppLog is told about resume or pause.
        super.onActivityLifeCycleEvent(activity, event, args);
        SDKLogPrinter.print(TAG + " onActivityLifeCycle --->" + event + "  args--->" + Arrays.toString(args));
        switch (event) {
            case ON_RESUME: {
                //Activity onResume时调⽤
                AppLog.onResume(activity);
                break;
            }
            case ON_PAUSE: {
                //Activity onPause时调⽤
                AppLog.onPause(activity);
                break;
            }
            default:
                break;

        }
    }

    //支付结果上报
    private void onPayResult(SDKEvent sdkEvent, String channel, String payMoney) {
        try {
            // Order id, virtual currency amount and currency labels are fixed values; only the
            // channel and the parsed amount vary between reports.
            String orderId = "001";
            int virtualCurrencyAmount = 1;
            String currencyType = "元宝";
            String virtualCurrency = "元宝";
            String currency = "¥";
            boolean success = true;
            // The amount must be a whole number; for example "6.5" throws, and the catch sends the
            // exception message as the report data.
            int realCurrencyAmount = Integer.parseInt(payMoney);
            GameReportHelper.onEventPurchase(virtualCurrency, currencyType, orderId, virtualCurrencyAmount, channel, currency, success, realCurrencyAmount);
            doLogReport(sdkEvent, payMoney);
        } catch (Exception e) {
            e.printStackTrace();
            doLogReport(sdkEvent, e.getMessage());
        }
    }

    //日志上报
    private void doLogReport(@NonNull SDKEvent event, @Nullable String data) {
        // Builds fields joined by "~~ ", for example "EVENT->PAY~~ DATA->[30]~~ BRAND->..." and
        // ending with the OAID.
        StringBuilder sb = new StringBuilder()
                .append("EVENT->").append(event).append("~~ ")
                .append("DATA->").append(data).append("~~ ")
                .append("BRAND->").append(Build.BRAND).append("~~ ")
                .append("MODEL->").append(Build.MODEL).append("~~ ")
                .append("DEVICE->").append(Build.DEVICE).append("~~ ")
                .append("VERSION->").append(Build.VERSION.RELEASE).append("~~ ")
                .append("Udid->").append(AppLog.getUdid()).append("~~ ")
                .append("UserID->").append(AppLog.getUserID()).append("~~ ")
                .append("BOAID->").append(BYTEDANCE_OAID).append("~~ ")
                .append("OAID->").append(OaidHelper.getOAID());
        // The report is only sent when OkHttp support is available; otherwise the line is built
        // and dropped.
        if (SDKSupportHelper.isOkHttpEnable()) {
            LogReporter.report(TAG, event, sb.toString());
        }
    }


}
