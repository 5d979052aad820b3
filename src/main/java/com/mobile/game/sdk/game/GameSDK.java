/*
 * A single GameSDK instance scans for classes marked with the three inject annotations and builds
 * one application, SDK and activity delegate from them. It then forwards Android lifecycle
 * callbacks and game calls to whichever delegates were found. init(Context) must run before the
 * first getInstance, because the singleton is built on first use and reads the static context only
 * then. Game calls are posted to the activity's UI thread, and only onGameExtensionEvent waits for
 * a result. The two registered listeners are only stored here for other code to read.
 */
package com.mobile.game.sdk.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdk.game.annotation.GameActivityInject;
import com.mobile.game.sdk.game.annotation.GameAppInject;
import com.mobile.game.sdk.game.annotation.GameSDKInject;
import com.mobile.game.sdk.game.event.OnGameExtensionListener;
import com.mobile.game.sdk.game.event.OnGameLoginListener;
import com.mobile.game.sdk.game.event.OnGameLogoutListener;
import com.mobile.game.sdk.game.sdk.IGameActivity;
import com.mobile.game.sdk.game.sdk.IGameApplication;
import com.mobile.game.sdk.game.sdk.IGameSDK;
import com.mobile.game.sdk.game.util.ClassScanner;
import com.mobile.game.sdk.game.util.InjectUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class GameSDK {
    private static final String TAG = "GameSDK";

    public static final String COMMON_PACKAGE_NAME = "com.mobile.game";

    /**
     * This is static so it can be set before the singleton exists. The constructor reads it once
     * during the scan.
     */
    private static Context baseContext;

    /**
     * This is only stored and returned by its getter. Registering null clears it.
     */
    @Nullable
    private OnGameLogoutListener logoutListener;

    @Nullable
    private OnGameExtensionListener extensionListener;

    /**
     * Each delegate is null when its annotated class was not found. Every forwarding method then
     * does nothing.
     */
    private final IGameApplication gameApplication;
    private final IGameSDK gameSDK;
    private final IGameActivity gameActivity;

    private GameSDK() {
        Log.e(TAG, "GameSDK: baseContext---->" + baseContext);
        // 注入实体
        ClassScanner classScanner = new ClassScanner();
        Object object;

        // One scanner is reused for all three annotation lookups.
        object = InjectUtil.injectObjectWithAnnotation(classScanner, baseContext, GameAppInject.class);
        // The cast throws ClassCastException if the injected object does not implement
        // IGameApplication.
        gameApplication = object != null ? (IGameApplication) object : null;

        object = InjectUtil.injectObjectWithAnnotation(classScanner, baseContext, GameSDKInject.class);
        gameSDK = object != null ? (IGameSDK) object : null;

        object = InjectUtil.injectObjectWithAnnotation(classScanner, baseContext, GameActivityInject.class);
        gameActivity = object != null ? (IGameActivity) object : null;

        Log.e(TAG, "GameSDK:\n" +
                "  gameApplication--->" + gameApplication + "\n" +
                "  gameSDK--->" + gameSDK + "\n" +
                "  gameActivity--->" + gameActivity);
    }

    /**
     * 游戏SDK初始化。
     * 只有第一次传入的 Context 会被保存。
     *
     * @param baseContext 用于扫描注入类的 Context
     * @return 返回 {@link GameSDK} 对象。
     */
    public static GameSDK init(Context baseContext) {
        // Only the first non-null context is kept. Once the singleton exists, a later context no
        // longer changes the scan.
        if (GameSDK.baseContext == null) {
            GameSDK.baseContext = baseContext;
        }
        // SINGLETON is touched first here, which triggers construction, so the context must
        // already be stored.
        return GameSDKEnum.SINGLETON.getInstance();
    }

    /**
     * This sets no context. If it is called before init, the scan runs with a null context.
     */
    public static GameSDK getInstance() {
        return GameSDKEnum.SINGLETON.getInstance();
    }

    /**
     * Returns true if at least one of the three delegates was found.
     */
    public boolean isSDKDelegateRegistered() {
        return (gameApplication != null
                || gameActivity != null
                || gameSDK != null);
    }

    /**
     * Application callbacks go only to the application delegate.
     */
    public void onApplicationAttachBaseContext(Application application, Context baseContext) {
        if (gameApplication != null) {
            gameApplication.onApplicationAttachBaseContext(application, baseContext);
        }
    }

    public void onApplicationCreate(Application application) {
        if (gameApplication != null) {
            gameApplication.onApplicationCreate(application);
        }
    }

    public void onApplicationTerminate(Application application) {
        if (gameApplication != null) {
            gameApplication.onApplicationTerminate(application);
        }
    }

    public void onApplicationLowMemory(Application application) {
        if (gameApplication != null) {
            gameApplication.onApplicationLowMemory(application);
        }
    }

    public void onApplicationTrimMemory(Application application, int level) {
        if (gameApplication != null) {
            gameApplication.onApplicationTrimMemory(application, level);
        }
    }

    public void onApplicationConfigurationChanged(@NonNull Application application,
                                                  @NonNull Configuration newConfig) {
        if (gameApplication != null) {
            gameApplication.onApplicationConfigurationChanged(application, newConfig);
        }
    }

    /**
     * Activity callbacks from here on go only to the activity delegate.
     */
    public void onActivityResult(Activity activity,
                                 int requestCode,
                                 int resultCode,
                                 @Nullable Intent data) {
        if (gameActivity != null) {
            gameActivity.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(@NonNull Activity activity,
                                           int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (gameActivity != null) {
            gameActivity.onActivityRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * The standard lifecycle steps share one delegate method keyed by Lifecycle.Event. Only
     * ON_CREATE passes the saved state; the others pass null.
     */
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if (gameActivity != null) {
            gameActivity.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_CREATE, savedInstanceState);
        }
    }

    public void onActivityStart(Activity activity) {
        if (gameActivity != null) {
            gameActivity.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_START, null);
        }
    }

    public void onActivityResume(Activity activity) {
        if (gameActivity != null) {
            gameActivity.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_RESUME, null);
        }
    }

    public void onActivityPause(Activity activity) {
        if (gameActivity != null) {
            gameActivity.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_PAUSE, null);
        }
    }

    public void onActivityStop(Activity activity) {
        if (gameActivity != null) {
            gameActivity.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_STOP, null);
        }
    }

    public void onActivityDestroy(Activity activity) {
        if (gameActivity != null) {
            gameActivity.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_DESTROY, null);
        }
    }

    /**
     * Lifecycle.Event has no restart value, so restart uses its own delegate method.
     */
    public void onActivityRestart(Activity activity) {
        if (gameActivity != null) {
            gameActivity.onActivityRestart(activity);
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (gameActivity != null) {
            gameActivity.onActivityNewIntent(activity, intent);
        }
    }

    public void onActivityConfigurationChanged(Activity activity, @NonNull Configuration newConfig) {
        if (gameActivity != null) {
            gameActivity.onActivityConfigurationChanged(activity, newConfig);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (gameActivity != null) {
            gameActivity.onActivitySaveInstanceState(activity, outState);
        }
    }

    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (gameActivity != null) {
            gameActivity.onActivityRestoreInstanceState(activity, savedInstanceState);
        }
    }

    /**
     * Returns this so registrations can be chained.
     */
    public GameSDK registerGameLogoutListener(@Nullable OnGameLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
        return this;
    }

    public GameSDK registerGameExtensionListener(@Nullable OnGameExtensionListener extensionListener) {
        this.extensionListener = extensionListener;
        return this;
    }

    /**
     * The call is posted to the UI thread and this returns at once. runOnUiThread runs it inline
     * if the caller is already on that thread.
     */
    public void onGameInit(final Activity activity) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.init(activity));
        }
    }

    public void onGameLogin(final Activity activity, final String agentId,
                            final String privateKey, final boolean allowPrivacyAgreement,
                            @Nullable OnGameLoginListener loginListener) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.login(activity, agentId, privateKey, allowPrivacyAgreement, loginListener));
        }
    }

    public void onGamePay(final Activity activity, final String productInfoJSONStr) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.pay(activity, productInfoJSONStr));
        }
    }

    public void onGameSetRoleInfo(final Activity activity, final String roleInfoJSONStr) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.setRoleInfo(activity, roleInfoJSONStr));
        }
    }

    /**
     * This listener goes straight to the SDK delegate and is separate from the one stored by
     * registerGameLogoutListener.
     */
    public void onGameLogout(final Activity activity, @NonNull final OnGameLogoutListener logoutListener) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.logout(activity, logoutListener));
        }
    }

    /**
     * This blocks the calling thread until the UI thread has run the delegate, then returns its
     * result. From the UI thread, runOnUiThread runs inline, so the latch is already released and
     * await does not wait. It returns null when no SDK delegate exists.
     */
    public Object onGameExtensionEvent(final Activity activity,
                                       String eventType,
                                       String paramJSONData) {
        if (gameSDK != null) {
            // The AtomicReference carries the result from the UI thread back to the waiting
            // thread.
            AtomicReference<Object> atomicReference = new AtomicReference<>();
            CountDownLatch latch = new CountDownLatch(1);
            activity.runOnUiThread(() -> {
                Object object = gameSDK.onGameExtensionEvent(activity, eventType, paramJSONData);
                atomicReference.set(object);
                latch.countDown();
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            // After an interrupt, the UI task may not have run yet, so this can be null.
            return atomicReference.get();
        }
        return null;
    }

    /**
     * The activity is used only to reach the UI thread; the delegate gets just the data.
     */
    public void setBaseData(Activity activity, String baseData) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.setBaseData(baseData));
        }
    }

    /**
     * This is forwarded on the UI thread like the other SDK calls, and its result is not awaited.
     */
    public void sdkShouldRequestPermission(Activity activity, boolean shouldRequest) {
        if (gameSDK != null) {
            activity.runOnUiThread(() -> gameSDK.shouldRequestPermission(shouldRequest));
        }
    }

    @Nullable
    public OnGameLogoutListener getLogoutListener() {
        return logoutListener;
    }

    @Nullable
    public OnGameExtensionListener getExtensionListener() {
        return extensionListener;
    }

    /**
     * Enum class initialization runs the constructor once, on first use of SINGLETON. The JVM
     * serializes this across threads.
     */
    private enum GameSDKEnum {
        /**
         * 单例获取枚举
         */
        SINGLETON;

        private final GameSDK instance;

        GameSDKEnum() {
            // This reads the static baseContext as it stands at this moment.
            instance = new GameSDK();
        }

        /**
         * Every caller gets this same instance, so the delegates are scanned only once per
         * process.
         */
        public GameSDK getInstance() {
            return instance;
        }
    }
}
