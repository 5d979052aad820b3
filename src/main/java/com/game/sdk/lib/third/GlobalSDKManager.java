/*
 * Keeps one process-wide registry of SDKConfig objects keyed by config tag, and passes each
 * lifecycle moment on to every registered config. Configs are registered first; each later
 * startPreInit or startInit call lets every config decide whether that moment applies to it.
 */
package com.game.sdk.lib.third;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GlobalSDKManager {
    /**
     * LinkedHashMap keeps registration order, so configs pre-init and init in the order they were
     * registered. Registering a tag again replaces the config but keeps the tag's first position.
     */
    private final Map<String, SDKConfig> sdkConfigMap = new LinkedHashMap<>();

    private GlobalSDKManager() {

    }

    public static GlobalSDKManager getInstance() {
        return SingleTon.INSTANCE.globalSDKManager;
    }

    public void register(SDKConfig config) {
        if (config == null || TextUtils.isEmpty(config.getConfigTag())) {
            return;
        }

        sdkConfigMap.put(config.getConfigTag(), config);
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype throws ClassCastException at the
     * caller's assignment, not here.
     */
    public <T extends SDKConfig> T find(String configTag) {
        if (sdkConfigMap.containsKey(configTag)) {
            SDKConfig config = sdkConfigMap.get(configTag);
            if (config != null) {
                return (T) config;
            }
        }

        return null;
    }

    public void startPreInit(ThirdSDKMoment thirdSDKMoment) {
        for (SDKConfig sdkConfig : sdkConfigMap.values()) {
            sdkConfig.startPreInit(thirdSDKMoment);
        }
    }

    public void startInit(ThirdSDKMoment thirdSDKMoment) {
        for (SDKConfig sdkConfig : sdkConfigMap.values()) {
            sdkConfig.startInit(thirdSDKMoment);
        }
    }

    enum SingleTon {
        INSTANCE;

        private final GlobalSDKManager globalSDKManager;

        SingleTon() {
            this.globalSDKManager = new GlobalSDKManager();
        }
    }
}
