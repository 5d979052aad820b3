/*
 * Builds the order-creation request for one payment type, sends it on an IO thread, and on the
 * main thread passes the returned payment parameters to the OrderPayUtil singleton, which starts
 * the payment. OrderPayViewBinder creates this presenter and calls doOrderPay from its
 * payment-option tap listeners.
 */
package com.game.sdk.lib.order;

import com.game.sdk.lib.bean.OrderPayInfo;
import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.sdk_pay.OrderPayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class OrderPayPresenter extends CommonPresenter<OrderPayViewBinder> {
    public OrderPayPresenter(OrderPayViewBinder viewBinder) {
        super(viewBinder);
    }

    public void doOrderPay(OrderPayInfo orderPayInfo, int payType) {
        // The map keys are the request's field names; money and the server id come straight from
        // the order info, while payType is whichever constant the tapped option passed in.
        Map<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("money", orderPayInfo.getMoney());
        map.put("platformServerId", orderPayInfo.getServerId());
        map.put("stpoint", "sdk|version:1.0.0");
        HttpManager.getInstance().generateOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(generateDefaultNetObserver(response -> {
                    // payType is handed on unchanged so OrderPayUtil can pick the WeChat or the
                    // Alipay launch path for the entity returned by the server.
                    OrderPayUtil.getInstance().onOrderPayParamsResult(payType, response.getEntity());
                }));
    }
}
