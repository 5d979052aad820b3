/*
 * Application subclass that forwards every application callback to GameSDK. In onCreate it also
 * tracks activities, loads the OAID native libraries and registers every third-party delegate with
 * its manifest key. Building a delegate already runs its formatParams and preInit; actual
 * initialisation happens later through SDKManager.
 */
package com.mobile.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.mobile.game.commonlib.manager.STActivityManager;
import com.mobile.game.sdk.game.GameSDK;
import com.mobile.game.sdklib.baidu.BaiDuDelegate;
import com.mobile.game.sdklib.bugly.BuglyDelegate;
import com.mobile.game.sdklib.bytedance.ByteDanceDelegate;
import com.mobile.game.sdklib.dmp.DMPDelegate;
import com.mobile.game.sdklib.kuaishou.KuaiShouDelegate;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.openinstall.OpenInstallDelegate;
import com.mobile.game.sdklib.reyun.ReyunDelegate;
import com.mobile.game.sdklib.subpackage.SubPackageDelegate;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.uc.UCDelegate;

/**
 * The app's base: starts GameSDK (its annotation scan needs the base context) and hands it the
 * application callbacks, tracks the activities, loads the OAID library and registers every
 * third-party delegate with its Config key (they are initialised later, by SDKManager.startInit).
 */
public class BaseApplication extends Application {
    protected static BaseApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // GameSDK is created here, before onCreate, with the base context, so
        // GameSDK.getInstance() in the later callbacks depends on this call.
        GameSDK.init(base).onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before Config.getInstance(), which builds its Config from
        // BaseApplication.instance; if the order is swapped, Config gets a null context.
        instance = this;
        // From here on, every activity created in the app is recorded, so
        // STActivityManager.finishAllActivity can reach it.
        registerActivityLifecycleCallbacks(STActivityManager.getInstance());
        OaidHelper.loadJniLibs(this);
        Config config = Config.getInstance();
        // register returns the manager, so the calls chain. Each key is the name a delegate is
        // looked up by. SubPackageDelegate is the only one built without a Config key.
        SDKManager.getInstance()
                .register("BaiDuDelegate", new BaiDuDelegate(this, config.getBaidu()))
                .register("BuglyDelegate", new BuglyDelegate(this, config.getBugly()))
                .register("ByteDanceDelegate", new ByteDanceDelegate(this, config.getByteDance()))
                .register("DMPDelegate", new DMPDelegate(this, config.getDmp()))
                .register("KuaiShouDelegate", new KuaiShouDelegate(this, config.getKuaiShou()))
                .register("OpenInstallDelegate", new OpenInstallDelegate(this, config.getOpenInstall()))
                .register("ReyunDelegate", new ReyunDelegate(this, config.getReyun()))
                .register("SubPackageDelegate", new SubPackageDelegate(this))
                .register("UCDelegate", new UCDelegate(this, config.getUc()));
        // Runs after all delegates are registered, so GameSDK's onCreate handling can already see
        // them.
        GameSDK.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        // Forwarded before super, the reverse of the order used by the other callbacks.
        GameSDK.getInstance().onApplicationTerminate(this);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GameSDK.getInstance().onApplicationLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GameSDK.getInstance().onApplicationTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameSDK.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }
}
