// Stand-in for ByteDance AppLog's InitConfig (no registry serves AppLog): keeps the settings.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    String appName;
    ILogger logger;
    boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * This setter and the other empty ones below keep nothing in this stub, so those choices
     * change nothing; in AppLog they change what is collected and sent.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMacEnable(boolean enable) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " appName=" + appName;
    }
}
