/*
 * Lists payment channels, each bound to a fixed integer code that value() returns and equals(int)
 * compares.
 */
package com.mobile.game.game.common;

public enum PayPlatformType {
    /**
     * 微信支付——APP支付
     */
    WECHAT(1),
    /**
     * 支付宝APP支付
     */
    ALIPAY(2),
    WECHAT_MINI_WFT(3),
    WECHAT_NOW_PAY_WAP(4),
    /**
     * 微信小程序支付
     */
    WECHAT_MINI_PROGRAM(5),
    ALIPAY_NOW_PAY(6),
    ;

    private int value = 0;

    PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * This overloads equals rather than overriding Object.equals. For example, ALIPAY.equals(2) is
     * true.
     */
    public boolean equals(int value) {
        return (this.value == value);
    }
}
