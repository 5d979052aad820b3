/*
 * Mutable holder of payment-request parameters: an int channel ID plus strings for pay scene,
 * data, referer and order ID. Each has a getter and setter, with no validation.
 */
package com.game.sdk.lib.bean;

public class OrderPayParams {
    /**
     * Reads as 0 until setChannelID is called.
     */
    private int channelID;

    private String payScene;

    private String data;

    private String referer;

    private String orderId;

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getPayScene() {
        return payScene;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
