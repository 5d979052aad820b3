/*
 * Base class for one third-party SDK's setup, split into a pre-init stage and an init stage. A
 * stage runs when the moment passed in is EVERY_WHERE or equals the one set by withInitMoment, and
 * stops running once the subclass marks it successful. Subclasses parse configKeys in initKeys,
 * which runs inside this constructor before their own field initializers and constructor body.
 */
package com.game.sdk.lib.third;

import android.content.Context;

public abstract class SDKConfig {
    protected final Context context;
    protected final String[] configKeys;
    protected boolean isPreInitSuccess;
    protected boolean isInitSuccess;
    protected ThirdSDKMoment preInitMoment;
    protected ThirdSDKMoment initMoment;
    private int event;

    public SDKConfig(Context context, String... configKeys) {
        this.context = context;
        this.configKeys = configKeys;
        initKeys();
    }

    public SDKConfig withInitMoment(ThirdSDKMoment preInit, ThirdSDKMoment init) {
        this.preInitMoment = preInit;
        this.initMoment = init;

        return this;
    }

    public abstract String getConfigTag();

    protected abstract void initKeys();

    public void startPreInit(ThirdSDKMoment thirdSDKMoment, Object... vars) {
        if (thirdSDKMoment == null) {
            return;
        }
        // With no moment set, preInitMoment is null, so only EVERY_WHERE triggers. The stage
        // reruns on every match until preInitSDK sets isPreInitSuccess.
        if ((thirdSDKMoment == ThirdSDKMoment.EVERY_WHERE || thirdSDKMoment == preInitMoment) && !isPreInitSuccess) {
            preInitSDK(vars);
        }
    }

    protected abstract void preInitSDK(Object... vars);

    public void startInit(ThirdSDKMoment thirdSDKMoment, Object... vars) {
        if (thirdSDKMoment == null) {
            return;
        }
        if ((thirdSDKMoment == ThirdSDKMoment.EVERY_WHERE || thirdSDKMoment == initMoment) && !isInitSuccess) {
            initSDK(vars);
        }
    }

    protected abstract void initSDK(Object... vars);

    public void doEvent(int event, Object... objects) {
        this.event = event;
        onEvent(event, objects);
    }

    protected abstract void onEvent(int event, Object... objects);

    public boolean isSDKInitSuccess() {
        return isPreInitSuccess && isInitSuccess;
    }

    /**
     * Bit test on the last event passed to doEvent. With event 6 (binary 110), targets 2, 4 and 6
     * match and 1 does not; a target of 0 always matches.
     */
    public boolean isEventContains(int target) {
        return (event & target) == target;
    }
}
