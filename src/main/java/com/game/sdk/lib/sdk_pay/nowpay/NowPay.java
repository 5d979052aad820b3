/*
 * Starts an IpaynowPlugin payment for a URL-encoded order string on the given Activity's UI
 * thread. A null, empty or undecodable string ends the call quietly, with nothing reported to the
 * caller. Each call initializes the plugin with the Activity, sets its loading text and result
 * Activity, and registers a new PayNowPayResult that carries payChannel and isTriggerEvent, so the
 * transaction outcome goes there.
 */
package com.game.sdk.lib.sdk_pay.nowpay;

import android.app.Activity;

import com.game.sdk.lib.util.LogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.view.IpaynowLoading;

import java.net.URLDecoder;

public class NowPay {

    /**
     * Replaced on each pay call with the plugin initialized for that call's Activity.
     */
    private IpaynowPlugin ipaynowPlugin;

    /**
     * 解码订单信息并在界面线程调起现在支付插件
     *
     */
    public void pay(final String orderUrl, final Activity context, int payChannel, boolean isTriggerEvent) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null or empty order string skips the whole payment, and this method gives no
                // signal that it did.
                if (orderUrl != null && !orderUrl.equals("")) {
                    String orderBase64Info = null;
                    try {
                        orderBase64Info = URLDecoder.decode(orderUrl, "UTF-8");
                    } catch (Exception e) {
                        LogUtil.print(e.toString());
                        return;
                    }
                    // Checked again after decoding, because the decoded text can still be empty.
                    if (orderBase64Info == null || orderBase64Info.equals("")) {
                        return;
                    }
                    LogUtil.print("now pay info = " + orderBase64Info);
                    ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
                    // 不检查运行环境
                    ipaynowPlugin.unCkeckEnvironment();

                    //可选设置loading信息
                    IpaynowLoading loading = ipaynowPlugin.getDefaultLoading();
                    loading.setLoadingMsg("创建支付订单...");
                    ipaynowPlugin.setCustomLoading(loading);
                    // The Activity passed to pay is also the one the plugin reports results to.
                    ipaynowPlugin.setCallResultActivity(context);
                    //接收交易结果
                    PayNowPayResult receive = new PayNowPayResult(payChannel, isTriggerEvent);
                    // Each payment registers a new receiver, so its channel and flag match this
                    // call.
                    ipaynowPlugin.setCallResultReceiver(receive);
                    ipaynowPlugin.pay(orderBase64Info);
                }
            }
        });
    }
}
