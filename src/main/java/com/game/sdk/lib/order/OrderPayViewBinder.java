/*
 * Fills the order payment dialog from an OrderPayInfo and turns taps on the Alipay or WeChat
 * option into an order request through OrderPayPresenter. initDataAndListeners reads orderPayInfo,
 * the views found in initView and presenter, so those must all be set before it runs; the
 * constructor assigns the order info first and only then calls it. The close button pops the
 * dialog, and a payment tap starts the request without closing it here.
 */
package com.game.sdk.lib.order;

import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.game.sdk.lib.R;
import com.game.sdk.lib.bean.OrderPayInfo;
import com.game.sdk.lib.listener.OnPayCallback;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public class OrderPayViewBinder extends CommonViewBinder<OrderPayPresenter> {
    private TextView tvServerInfo, tvPrice, tvGoodsName;
    private Group gpAlipay, gpWechat;

    private final OrderPayInfo orderPayInfo;
    private OnPayCallback payCallback;

    public OrderPayViewBinder(SDKGlobalDataDialog dialog, OrderPayInfo orderPayInfo, OnPayCallback payCallback) {
        super(dialog);
        this.orderPayInfo = orderPayInfo;
        this.payCallback = payCallback;
        // Must stay after the field assignments above, because every line of initDataAndListeners
        // reads orderPayInfo.
        initDataAndListeners();
    }

    @Override
    protected OrderPayPresenter generatePresenter() {
        return new OrderPayPresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_order_pay;
    }

    @Override
    protected void initView() {
        tvServerInfo = findViewById(R.id.tv_sdk_order_pay_server_info);
        tvPrice = findViewById(R.id.tv_sdk_order_pay_price);
        tvGoodsName = findViewById(R.id.tv_sdk_order_pay_goods_name);
        gpAlipay = findViewById(R.id.gp_order_pay_type_alipay);
        gpWechat = findViewById(R.id.gp_order_pay_type_wechat);
    }

    @Override
    protected void initDataAndListeners() {
        ivClosed.setOnClickListener(view -> dataDialog.popup());
        // Shows server and role joined by " - ", so server "S1" with role "Hero" displays "S1 -
        // Hero".
        tvServerInfo.setText(String.format("%s - %s", orderPayInfo.getServerName(), orderPayInfo.getRoleName()));
        // The amount is printed as given with a currency suffix, so money 6 displays "金额：6元".
        tvPrice.setText(String.format("金额：%s元", orderPayInfo.getMoney()));
        tvGoodsName.setText(orderPayInfo.getProductName());
        gpAlipay.setOnClickListener(view -> {
            presenter.doOrderPay(orderPayInfo, StConstants.ST_PAY_TYPE_ALIPAY);
        });
        gpWechat.setOnClickListener(view -> {
            presenter.doOrderPay(orderPayInfo, StConstants.ST_PAY_TYPE_WECHAT);
        });
        // Forwarded taps call performClick on the group, which reaches the listeners set just
        // above.
        forwardClicks(gpAlipay);
        forwardClicks(gpWechat);
    }

    /**
     * A Group measures 0x0 and never gets a tap itself, so taps on the views it groups are passed
     * on to its listener.
     */
    private void forwardClicks(Group group) {
        for (int id : group.getReferencedIds()) {
            // Replaces any listener the referenced view already had, so the group listener is the
            // only click handling these views keep.
            findViewById(id).setOnClickListener(view -> group.performClick());
        }
    }
}
