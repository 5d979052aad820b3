/*
 * Holds a player's role, guild and server details as public fields, with no logic beyond toString.
 * toString wraps the String fields in quotes, so a familyName left null prints as
 * familyName='null', while the int fields such as roleLevel and roleBalance print bare, with 0
 * when never set.
 */
package com.mobile.game.sdk.game.bean;

public class ThirdRoleInfo {
    public int sceneId; //进入不同场景的类型
    public String roleId; //角色ID
    public String roleName; //角色名称
    public int roleLevel; //角色等级
    public int roleGender; //角色性别
    public int roleJob; //角色职业
    public int roleVip; //角色VIP等级
    public int roleBalance; //角色当前剩余金额
    public String familyId; //所属军团ID
    public String familyName; //所属军团名称
    public String serverId; //区服ID
    public String serverName; //区服名称

    @Override
    public String toString() {
        return "ThirdRoleInfo{" +
                "sceneId=" + sceneId +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleGender=" + roleGender +
                ", roleJob=" + roleJob +
                ", roleVip=" + roleVip +
                ", roleBalance=" + roleBalance +
                ", familyId='" + familyId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
