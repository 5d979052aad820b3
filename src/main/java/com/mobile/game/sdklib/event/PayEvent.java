/*
 * Immutable result of one payment, posted on EventBus. It carries the channel, whether the payment
 * succeeded, and a free-text message such as "alipay cancel".
 */
package com.mobile.game.sdklib.event;

/**
 * 支付结果事件，payChannel: 1 支付宝，2 微信
 */
public class PayEvent {
    private final int payChannel;
    private final boolean payResult;
    private final String payMessage;

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    public int getPayChannel() {
        return payChannel;
    }

    /**
     * true only for a completed payment. Cancel and failure both give false and differ only in the
     * message.
     */
    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        return "PayEvent{" +
                "payChannel=" + payChannel +
                ", payResult=" + payResult +
                ", payMessage='" + payMessage + '\'' +
                '}';
    }
}
