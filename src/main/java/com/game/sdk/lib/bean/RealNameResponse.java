/*
 * Mutable result of a real-name check, holding a status code, message, ID card number, retry delay
 * in seconds and true name. Each field has a getter and setter, and toString renders all of them.
 */
package com.game.sdk.lib.bean;

public class RealNameResponse {
    private int code;

    private String idCard;

    private String msg;

    /**
     * An int that defaults to 0 when never set.
     */
    private int retrySeconds;
    /**
     * 真实姓名
     */
    private String trueName;


    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setRetrySeconds(int retrySeconds) {
        this.retrySeconds = retrySeconds;
    }

    public int getRetrySeconds() {
        return retrySeconds;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getTrueName() {
        return trueName;
    }

    /**
     * Prints idCard and trueName in full, so any log of this string contains them.
     */
    @Override
    public String toString() {
        return "RealNameResponse{" +
                "code=" + code +
                ", idCard='" + idCard + '\'' +
                ", msg='" + msg + '\'' +
                ", retrySeconds=" + retrySeconds +
                ", trueName='" + trueName + '\'' +
                '}';
    }
}
