/*
 * Starts an Alipay payment either through the Alipay SDK directly or through the Ipaynow plugin,
 * using the activity stored by init. The direct path turns the payV2 result into a PayEvent on
 * EventBus. The plugin path hands the result to a receiver instead.
 */
package com.mobile.game.sdklib.ali;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.lib.sdk_pay.ali.PayResult;
import com.game.sdk.lib.util.StConstants;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 支付宝支付（支付宝sdk 或 现在支付插件），结果以 PayEvent(1, ...) 发给游戏界面
 */
public class AliPayActivity {

    /**
     * Shared by both pay methods, so init must run before either one.
     */
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付宝支付，订单信息为 URL 编码的订单串
     */
    public static void pay(String orderInfo) {
        SDKLogPrinter.print("ali app pay = " + orderInfo);
        // payV2 blocks until the user finishes, so it runs on its own thread.
        new Thread(() -> {
            // Stays null when decoding or payV2 throws. PayResult then has a null status, and the
            // failure event below is posted with "null" in its message.
            Map<String, String> result = null;
            try {
                // The order string comes URL-encoded and is decoded as UTF-8 before reaching the
                // SDK.
                String order = URLDecoder.decode(orderInfo, "UTF-8");
                result = new PayTask(mActivity).payV2(order, true);
            } catch (Exception e) {
                SDKLogPrinter.printExceptionInfo(e);
            }
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            SDKLogPrinter.print("ali pay result = " + payResult);
            // 9000 支付成功，6001 用户取消
            if (TextUtils.equals(resultStatus, "9000")) {
                // Posted from the worker thread, so subscribers that touch the UI must ask
                // EventBus for main-thread delivery.
                EventBus.getDefault().post(new PayEvent(StConstants.ST_PAY_TYPE_ALIPAY, true, "alipay success"));
            } else if (TextUtils.equals(resultStatus, "6001")) {
                EventBus.getDefault().post(new PayEvent(StConstants.ST_PAY_TYPE_ALIPAY, false, "alipay cancel"));
            } else {
                EventBus.getDefault().post(new PayEvent(StConstants.ST_PAY_TYPE_ALIPAY, false, "alipay failed " + resultStatus));
            }
        }).start();
    }

    /**
     * 现在支付插件调起支付宝，结果由 NowPayAliResultReceiver 接收
     */
    public static void payWithNow(String orderInfo) {
        SDKLogPrinter.print("ali now pay = " + orderInfo);
        // The plugin is set up and started on the UI thread.
        mActivity.runOnUiThread(() -> {
            String order;
            try {
                order = URLDecoder.decode(orderInfo, "UTF-8");
            } catch (Exception e) {
                SDKLogPrinter.printExceptionInfo(e);
                // A decode failure or an empty order ends the call quietly, and no PayEvent is
                // posted on this path.
                return;
            }
            if (TextUtils.isEmpty(order)) {
                return;
            }
            // The plugin is initialised again with the stored activity on every payment.
            IpaynowPlugin plugin = IpaynowPlugin.getInstance().init(mActivity);
            plugin.unCkeckEnvironment();
            IpaynowLoading loading = plugin.getDefaultLoading();
            loading.setLoadingMsg("创建支付订单...");
            plugin.setCustomLoading(loading);
            plugin.setCallResultActivity(mActivity);
            plugin.setCallResultReceiver(new NowPayAliResultReceiver());
            plugin.pay(order);
        });
    }
}
