/*
 * Holds one payment request as public fields; StTestSDKImpl.pay fills it with Gson from a JSON
 * string whose keys match the field names, so an absent key leaves an int at 0 and a String at
 * null. toString lists every field and wraps each String in quotes, so a null roleId prints as
 * roleId='null' while ints print bare.
 */
package com.mobile.game.sdk.game.bean;

public class ThirdPayInfo {
    /**
     * Sent on to OrderPayInfo as decimal text, so 600 becomes "600".
     */
    public int money;
    public int count;
    public String productId;
    public String productName;
    public String productDesc;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleGender; //角色性别
    public int roleJob; //角色职业
    public int roleVip; //角色VIP等级
    public String serverId;
    public String serverName;
    /**
     * Both payment callbacks in StTestSDKImpl log this value to tell which order finished.
     */
    public String orderNo;
    public String extraInfo;

    public String username;
    public String dyXsbOpenId; // 抖音用户的openid

    @Override
    public String toString() {
        return "ThirdPayInfo{" +
                "money=" + money +
                ", count=" + count +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleGender=" + roleGender +
                ", roleJob=" + roleJob +
                ", roleVip=" + roleVip +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", username='" + username + '\'' +
                ", dyXsbOpenId='" + dyXsbOpenId + '\'' +
                '}';
    }
}
