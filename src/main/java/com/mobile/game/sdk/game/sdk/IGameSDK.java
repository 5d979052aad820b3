package com.mobile.game.sdk.game.sdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.mobile.game.sdk.game.event.OnGameLoginListener;
import com.mobile.game.sdk.game.event.OnGameLogoutListener;

/**
 * 需要接入的游戏实现此接口，接收相应的接口，用以实现特定的功能
 */
public abstract class IGameSDK {

    /**
     * JSON 数据解析
     */
    protected final Gson gson = new Gson();

    /**
     * 需要接入SDK的类实现此接口时，可通过此接口判断是否需要权限请求的功能
     * @param needPermission true 表示需要权限请求，false 表示不需要
     */
    public void shouldRequestPermission(boolean needPermission) {}

    /**
     * 需要接入SDK的类实现此方法，初始化SDK
     * @param activity 上下文
     */
    public abstract void init(Activity activity);

    /**
     * 需要接入SDK的类实现此方法，登录SDK
     * @param activity 上下文
     * @param agentId 渠道ID
     * @param privateKey 私钥
     * @param allowPrivacyAgreement true 表示已同意隐私政策，false 表示未同意
     * @param listener 登录回调事件监听
     */
    public abstract void login(Activity activity, String agentId, String privateKey, boolean allowPrivacyAgreement, OnGameLoginListener listener);

    /**
     * 需要接入SDK的类实现此方法，登出SDK
     * @param activity 上下文
     * @param listener 登出回调事件监听
     */
    public abstract void logout(Activity activity, OnGameLogoutListener listener);

    /**
     * 需要接入SDK的类实现此方法，设置基本数据
     * @param baseData 基本数据
     */
    public void setBaseData(String baseData){}

    /**
     * 需要接入SDK的类实现此方法，执行扩展事件方法
     * @param eventName 事件名
     * @param eventData 事件数据
     * @return 返回结果
     */
    public Object onGameExtensionEvent(Activity activity, String eventName, String eventData) {
        // The default ignores every event and returns null. Subclasses that call super get null
        // back unless they return their own value.
        return null;
    }

    /**
     * 需要接入SDK的类实现此方法，支付SDK
     * @param activity 上下文
     * @param payInfo 支付数据
     */
    public abstract void pay(Activity activity, String payInfo);

    /**
     * 需要接入SDK的类实现此方法，设置角色信息
     * @param activity 上下文
     * @param roleInfo 角色数据
     */
    public abstract void setRoleInfo(Activity activity, String roleInfo);
}
