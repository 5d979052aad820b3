package com.mobile.game.sdk.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 需要接入的游戏实现此接口，接收相应的接口，用以实现特定的功能
 */
public interface IGameApplication {

    /**
     * 需要接入的类实现此方法，监听 Application 的 attachBaseContext 事件回调
     * @param application 当前的 Application
     * @param base 当前的 Context
     */
    void onApplicationAttachBaseContext(Application application, Context base);

    /**
     * 需要接入的类实现此方法，当 Application 请求 onCreate 事件回调时，将调用此方法
     * @param application 当前的 Application
     */
    void onApplicationCreate(Application application);

    /**
     * 需要接入的类实现此方法，监听 Application 的 onConfigurationChanged 事件回调
     * @param application 当前的 Application
     * @param newConfig 新的配置信息
     */
    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    /**
     * 需要接入的类实现此方法，监听 Application 的 onLowMemory 事件回调
     * @param application 当前的 Application
     */
    void onApplicationLowMemory(Application application);

    /**
     * 需要接入的类实现此方法，监听 Application 的 onTrimMemory 事件回调
     * @param application 当前的 Application
     * @param level 需要的内存级别
     */
    void onApplicationTrimMemory(Application application, int level);

    /**
     * 需要接入的类实现此方法，监听 Application 的 onTerminate 事件回调
     * @param application 当前的 Application
     */
    void onApplicationTerminate(Application application);

}
