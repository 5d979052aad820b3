/*
 * Process-wide singleton that starts a payment from the parameters the server returns for an
 * order, using the Activity held in gameActivity. onOrderPayParamsResult takes the WeChat path for
 * ST_PAY_TYPE_WECHAT and the Alipay path for every other type. Each path opens PayWebViewActivity
 * for the "H5" and "H5Url" scenes, uses NowPay for channel 19, and otherwise calls that provider's
 * SDK, with channel 20 going to the WeChat mini program. gameActivity has to be set through init
 * or setGameActivity before a result arrives, because every launch uses it.
 */
package com.game.sdk.lib.sdk_pay;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.lib.activity.PayWebViewActivity;
import com.game.sdk.lib.bean.OrderPayParams;
import com.game.sdk.lib.sdk_pay.ali.AliPayActivity;
import com.game.sdk.lib.sdk_pay.nowpay.NowPay;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.util.StConstants;

/**
 * 支付
 */
public class OrderPayUtil {
    /**
     * Activity used to start payment screens and plugins; it stays null until init or
     * setGameActivity is called.
     */
    private Activity gameActivity;

    private OrderPayUtil() {
    }

    public static OrderPayUtil getInstance() {
        return SingleTon.INSTANCE.orderPayUtil;
    }

    public void init(Activity gameActivity) {
        // Only the first non-null Activity is kept here, so later init calls are ignored; use
        // setGameActivity to replace it.
        if (this.gameActivity == null) this.gameActivity = gameActivity;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        if (this.gameActivity != gameActivity) this.gameActivity = gameActivity;
    }

    public void onOrderPayParamsResult(int payType, OrderPayParams orderPayParams) {
        // Any payType other than the WeChat constant, unknown values included, goes to the Alipay
        // path.
        if (payType == StConstants.ST_PAY_TYPE_WECHAT) onPayWechat(orderPayParams);
        else onPayAli(orderPayParams);

        // Runs after the chosen launch call returns, whichever branch ran, so the SDK dialog
        // closes once the payment screen has been started.
        SDKGlobalDataDialogHelper.getInstance().dismiss();
    }

    private void onPayWechat(OrderPayParams orderPayParams) {
        WechatDelegate wechatDelegate = new WechatDelegate();
        if (TextUtils.equals(orderPayParams.getPayScene(), "H5") || TextUtils.equals(orderPayParams.getPayScene(), "H5Url")) {
            PayWebViewActivity.start(gameActivity, orderPayParams.getData(), "在线支付", orderPayParams.getReferer());
        } else {
            if (orderPayParams.getChannelID() == 19) {
                NowPay nowPay = new NowPay();
                // The last argument becomes PayNowPayResult's isTriggerEvent; the WeChat path
                // passes true and the Alipay path false.
                nowPay.pay(orderPayParams.getData(), gameActivity, StConstants.ST_PAY_TYPE_WECHAT, true);
            } else if (orderPayParams.getChannelID() == 20) wechatDelegate.miniProgramPay(orderPayParams.getData(), gameActivity);
            else wechatDelegate.pay(orderPayParams.getData());
        }
    }

    private void onPayAli(OrderPayParams orderPayParams) {
        if (TextUtils.equals(orderPayParams.getPayScene(), "H5") || TextUtils.equals(orderPayParams.getPayScene(), "H5Url")) {
            PayWebViewActivity.start(gameActivity, orderPayParams.getData(), "在线支付", orderPayParams.getReferer());
        } else {
            if (orderPayParams.getChannelID() == 19) {
                NowPay nowPay = new NowPay();
                nowPay.pay(orderPayParams.getData(), gameActivity, StConstants.ST_PAY_TYPE_ALIPAY, false);
            } else {
                // Must come before pay, because pay builds its PayTask from the static Activity
                // that init sets.
                AliPayActivity.init(gameActivity);
                AliPayActivity.pay(orderPayParams.getData());
            }
        }
    }

    /**
     * The enum holds the one instance; the JVM creates it once, thread-safely, when SingleTon is
     * first used.
     */
    enum SingleTon {
        INSTANCE;
        private final OrderPayUtil orderPayUtil = new OrderPayUtil();
    }
}
