// Stand-in for Kuaishou Turbo's config and its builder (no registry serves the Turbo SDK): keeps
// the settings.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final String appId;
    final String appChannel;
    final String appName;
    final OAIDProxy oaidProxy;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appChannel = builder.appChannel;
        appName = builder.appName;
        oaidProxy = builder.oaidProxy;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appChannel;
        private String appName;
        private OAIDProxy oaidProxy;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            this.oaidProxy = oaidProxy;
            return this;
        }

        /**
         * Ignored in this stub; in the Turbo SDK this turns on debug logging.
         */
        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
