/*
 * Value holder for an app id and a collected-data string, both set once in the constructor and
 * exposed only through getters.
 */
package com.mobile.game.sdklib.event;

/**
 * @Description: 网易云盾采集用户信息
 */
public class YidunCollectEvent {
    private String appId;
    private String collectData;

    public YidunCollectEvent(String appId, String collectData) {
        this.appId = appId;
        this.collectData = collectData;
    }

    public String getAppId() {
        return appId;
    }

    public String getCollectData() {
        return collectData;
    }
}
