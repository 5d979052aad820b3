/*
 * Connects the application's lifecycle to the GameSDKHelper singleton; only onCreate does any
 * work, and the other five hooks are empty.
 */
package com.mobile.game.sdk.test;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.sdk.lib.GameSDKHelper;
import com.mobile.game.sdk.game.annotation.GameAppInject;
import com.mobile.game.sdk.game.sdk.IGameApplication;

/**
 * Lets InjectUtil.injectObjectWithAnnotation build this class when given GameAppInject, using the
 * default constructor.
 */
@GameAppInject
public class StTestApplicationImpl implements IGameApplication {
    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The helper is initialized with the Application itself rather than an activity.
        GameSDKHelper.getInstance().init(application);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onApplicationLowMemory(Application application) {

    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {

    }

    @Override
    public void onApplicationTerminate(Application application) {

    }
}
