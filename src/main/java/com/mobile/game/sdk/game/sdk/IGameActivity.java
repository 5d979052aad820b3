package com.mobile.game.sdk.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

/**
 * 需要接入的游戏实现此接口，接收相应的接口，用以实现特定的功能
 */
public abstract class IGameActivity {

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 的生命周期事件回调
     * @param activity 当前的 Activity
     * @param event 当前的 Activity 生命周期阶段
     * @param bundle 生命周期携带的参数
     */
    public abstract void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Bundle bundle);

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 重新启动的生命周期事件回调
     * @param activity 当前的 Activity
     */
    public abstract void onActivityRestart(Activity activity);

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 回退事件回调
     * @param activity 当前的 Activity
     */
    public void onActivityBackPressed(Activity activity){}

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 的配置改变事件回调
     * @param activity 当前的 Activity
     * @param newConfig 新的配置信息
     */
    public abstract void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 的状态保存触发的事件回调
     * @param activity 当前的 Activity
     * @param outState 保存的状态信息
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 的状态恢复触发的事件回调
     * @param activity 当前的 Activity
     * @param savedInstanceState 恢复的状态信息
     */
    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState){}

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 收到新的 Intent 信息
     * @param activity 当前的 Activity
     */
    public abstract void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 的权限请求回调事件监听
     * @param activity 当前的 Activity
     * @param requestCode 权限请求码
     * @param permissions 请求的权限列表
     * @param grantResults 对应权限的授权结果
     */
    public void onActivityRequestPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}

    /**
     * 需要接入SDK的类实现此方法，监听 Activity 的 Intent 回调事件监听
     * @param activity 当前的 Activity
     * @param requestCode 请求码
     * @param resultCode 请求结果码
     * @param data 传递的数据
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
