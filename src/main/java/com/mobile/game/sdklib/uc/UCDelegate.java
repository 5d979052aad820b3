/*
 * Delegate for the UC channel. It reads its appId, channel and appName from one config string.
 * Once init succeeds, it reports register, login, role, logout and pay events through LogReporter.
 * The amount from a PAY event is remembered and attached to the next PAY_FINISH.
 */
package com.mobile.game.sdklib.uc;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.LogReporter;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.mobile.game.sdklib.utils.SDKSupportHelper;

import java.util.Arrays;

/**
 * UC 渠道代理：参数 "appId‹分隔符›channel‹分隔符›appName"，事件经 LogReporter 上报
 */
public class UCDelegate extends IThirdSDKDelegate {
    public static final String TAG = "UCDelegate";

    private String appId;
    private String channel;
    private String appName;
    /**
     * The amount of the last PAY, kept until a PAY_FINISH uses and clears it.
     */
    private String payMoney;

    public UCDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));
        // Only the first parameter is used, and it is trimmed first.
        String config = params[0].trim();
        if (TextUtils.isEmpty(config) || TextUtils.equals(config, "0")) {
            return;
        }
        // "1001*uc*Game" splits into appId 1001, channel uc and appName Game. Any other part count
        // leaves all three null, so isCanInit is false. "a*b*" splits into only two parts because
        // trailing empty strings are dropped.
        String[] parts = config.split(findSplitKey(config));
        if (parts.length == 3) {
            appId = parts[0];
            channel = parts[1];
            appName = parts[2];
        }
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit appId--> " + appId + "  channel--->" + channel + "  appName--->" + appName);
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        // Makes init idempotent: only the first call with a valid appId reports INIT.
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        // Set before reporting, so even if the report is dropped, later events are still handled.
        isInitSuccess = true;
        report(SDKEvent.INIT, appId + " " + channel + " " + appName);
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        // Events that arrive before a successful init are dropped, not queued.
        if (!isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
        switch (event) {
            case REGISTER:
            case CREATE_ROLE:
            case LOGOUT:
                report(event, Arrays.toString(params));
                break;
            case LOGIN:
                // The five-argument role data is not a login.
                if (params.length <= 0 || params.length >= 5) {
                    return;
                }
                report(event, params[0]);
                break;
            case PAY:
                // A PAY without an argument stores an empty amount, so the next PAY_FINISH reports
                // nothing.
                payMoney = params.length > 0 ? params[0] : "";
                report(event, payMoney);
                break;
            case PAY_FINISH:
                // The amount is the one of the last PAY; params[0] is the pay channel.
                if (params.length <= 0 || TextUtils.isEmpty(payMoney)) {
                    return;
                }
                report(event, params[0] + " " + payMoney);
                // Cleared so that a second PAY_FINISH without a new PAY reports nothing.
                payMoney = "";
                break;
            case PAY_FINISH_BY_SERVER:
                // type, price, product, order id, user id
                if (params.length != 5) {
                    return;
                }
                // Only the type and the price are reported.
                report(event, params[0] + " " + params[1]);
                break;
            default:
                break;
        }
    }

    private void report(SDKEvent event, String data) {
        // When SDKSupportHelper.isOkHttpEnable() is false, every report is dropped silently,
        // including INIT.
        if (SDKSupportHelper.isOkHttpEnable()) {
            LogReporter.report(TAG, event, data);
        }
    }
}
