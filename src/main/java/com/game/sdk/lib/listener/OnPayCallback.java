/*
 * Reports a payment's outcome, success or failure, with no details.
 */
package com.game.sdk.lib.listener;

public interface OnPayCallback {
    /***
     * 支付成功
     */
    void onPaySuccess();
    /**
     * 支付失败
     */
    void onPayFailed();
}
