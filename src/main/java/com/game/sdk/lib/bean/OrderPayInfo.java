/*
 * Immutable carrier for an order's details: role, server, product, amount, order number and an
 * extension string. All are strings, set once by the constructor and read only through getters.
 */
package com.game.sdk.lib.bean;

public class OrderPayInfo {
    private final String roleId;
    private final String roleName;
    /**
     * The amount stays a String here; nothing in this class parses or checks it.
     */
    private final String money;
    private final String serverId;
    private final String serverName;
    private final String productName;
    private final String orderNo;
    private final String extension;

    /**
     * There are eight String parameters of the same type, so swapping roleId and roleName, or
     * serverId and serverName, still compiles; call sites must follow this order exactly.
     */
    public OrderPayInfo(String roleId, String roleName, String money, String serverId,
                        String serverName, String productName, String orderNo, String extension) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.money = money;
        this.serverId = serverId;
        this.serverName = serverName;
        this.productName = productName;
        this.orderNo = orderNo;
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getMoney() {
        return money;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getExtension() {
        return extension;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
