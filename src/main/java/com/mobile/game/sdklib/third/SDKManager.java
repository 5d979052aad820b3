/*
 * Central registry that fans game lifecycle calls and events out to every registered third-party
 * delegate. Delegates sit in one static insertion-ordered map, so init and dispatch visit them in
 * registration order. startInit first loads the report key from app meta-data, then posts init for
 * each delegate that is not excluded. Every later call (events, permission and activity results,
 * lifecycle steps) reaches only delegates whose isInitSuccess is true at that moment. The game
 * server fields are plain values set by withGameServerData and read back by the getters.
 */
package com.mobile.game.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.utils.CommonMetaDataTool;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SDKManager {
    private static final String DEFAULT_REPORT_KEY = "DEFAULT_GAME_REPORT_KEY";

    /*注册的sdk代理列表*/
    static final Map<String, IThirdSDKDelegate> SDK_DELEGATE_MAP = new LinkedHashMap<>();

    /*游戏上报主key*/
    private int gameReportKey = -1;

    /*游戏上报服组id(非sdk)*/
    private String gameGroupId = "0";

    /*游戏上报服id(非sdk)*/
    private int gameServerId = 0;

    /*游戏上报代理id(非sdk)*/
    private int gameAgentId = 0;


    private SDKManager() {

    }

    public static SDKManager getInstance() {
        // The enum holder creates the single instance when SDKEnum is first used, and the JVM runs
        // enum construction only once.
        return SDKEnum.SINGLETON.instance;
    }

    /**
     * 注册所需的 第三方sdk代理
     *
     * @param key      注册标识
     * @param delegate sdk 代理对象
     * @return SDKManager
     */
    public SDKManager register(String key, IThirdSDKDelegate delegate) {
        SDK_DELEGATE_MAP.put(key, delegate);
        return this;
    }

    /**
     * 注册所需的 第三方sdk代理
     *
     * @param delegate sdk 代理对象
     * @return SDKManager
     */
    public SDKManager register(IThirdSDKDelegate delegate) {
        // Keyed by class name, so registering a second instance of the same class replaces the
        // first.
        SDK_DELEGATE_MAP.put(delegate.getClass().getName(), delegate);
        return this;
    }

    /**
     * 通过key 查找 第三方sdk代理对象
     *
     * @param key 注册标识
     * @return sdk 代理对象
     */
    public IThirdSDKDelegate findDelegateByKey(String key) {
        // Returns null when the key was never registered.
        if (SDK_DELEGATE_MAP.containsKey(key)) {
            return SDK_DELEGATE_MAP.get(key);
        }
        return null;
    }

    /**
     * 上报需要的三个非sdk 参数
     *
     * @param groupId  游戏上报服组id
     * @param serverId 游戏上报服id
     * @param agentId  游戏上报代理id
     * @return SDKManager
     */
    public SDKManager withGameServerData(String groupId, int serverId, int agentId) {
        gameGroupId = groupId;
        gameServerId = serverId;
        gameAgentId = agentId;
        return this;
    }

    /**
     * @return 上报的主key---gameReportKey
     */
    public int getGameReportKey() {
        return gameReportKey;
    }

    /**
     * @return 游戏上报代理id---gameAgentId
     */
    public int getGameAgentId() {
        return gameAgentId;
    }

    /**
     * @return 游戏上报服id---gameServerId
     */
    public int getGameServerId() {
        return gameServerId;
    }

    /**
     * @return 游戏上报服组id---gameGroupId
     */
    public String getGameGroupId() {
        return gameGroupId;
    }

    /**
     * 在主线程初始化已注册的sdk代理，跳过传入的key
     *
     * @param activity               use
     * @param noAutoInitDelegateKeys 不自动初始化的代理key
     */
    public void startInit(Activity activity, String... noAutoInitDelegateKeys) {
        // The report key is loaded only here, so getGameReportKey returns -1 until startInit has
        // run with the meta-data entry present.
        initReportKey(activity);
        List<String> noInitList = Arrays.asList(noAutoInitDelegateKeys);
        //初始化任务
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            // Excluded keys must match the registration key exactly; for delegates registered
            // without a key, that is the full class name.
            if (noInitList.contains(key)) {
                continue;
            }
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null) {
                // runOnUiThread runs init at once when already on the main thread and otherwise
                // queues it, so a delegate may not have finished init when startInit returns.
                activity.runOnUiThread(() -> delegate.init(activity));
            }
        }
    }

    public void onEvent(Context context, SDKEvent event, String... args) {
        SDKLogPrinter.print("SDKManager onEvent--> context:" + context + "  event:" + event + "  args:" + Arrays.toString(args));
        if (context == null) {
            return;
        }
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            // isInitSuccess is checked at dispatch time, so events sent before a delegate finished
            // init are dropped, not queued.
            if (delegate != null && delegate.isInitSuccess) {
                //是Activity时切到主线程执行
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> delegate.onEvent(context, event, args));
                } else {
                    delegate.onEvent(context, event, args);
                }
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            // Same filter as onEvent: only initialised delegates receive the result, and always on
            // the main thread.
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onActivityResult(activity, requestCode, resultCode, data));
            }
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                // Only the create step forwards savedInstanceState; the lifecycle methods below
                // send the event alone.
                activity.runOnUiThread(() -> delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_CREATE, savedInstanceState));
            }
        }
    }

    public void onActivityStart(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_START));
            }
        }
    }

    public void onActivityResume(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_RESUME));
            }
        }
    }

    public void onActivityPause(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_PAUSE));
            }
        }
    }

    public void onActivityStop(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_STOP));
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (String key : SDK_DELEGATE_MAP.keySet()) {
            IThirdSDKDelegate delegate = SDK_DELEGATE_MAP.get(key);
            if (delegate != null && delegate.isInitSuccess) {
                activity.runOnUiThread(() -> delegate.onActivityLifeCycleEvent(activity, Lifecycle.Event.ON_DESTROY));
            }
        }
    }

    /**
     * 初始化 上报所需的主key
     *
     * @param context use
     */
    private void initReportKey(Context context) {
        // Skips the lookup once a positive key is stored; a missing entry yields the -1 default,
        // so the meta-data is read again on the next startInit.
        if (gameReportKey > 0) {
            return;
        }
        gameReportKey = CommonMetaDataTool.getAppMetaDataInt(context, DEFAULT_REPORT_KEY, -1);
    }

    private enum SDKEnum {
        SINGLETON;

        private final SDKManager instance;

        SDKEnum() {
            instance = new SDKManager();
        }
    }
}
