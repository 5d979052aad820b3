package com.game.sdk.lib.listener;

import com.game.sdk.lib.bean.UserResponse;

/**
 * Session events: login success or failure, registration, logout and the agreement accepted.
 */
public interface OnSessionCallback {
    /**
     * 登录 Session
     * @param data 用户信息
     */
    void onLoginSuccess(UserResponse data);
    /**
     * 登录失败
     */
    void onLoginFailed();
    /**
     * 注册 Session
     * @param data 用户信息
     */
    void onRegister(UserResponse data);
    /**
     * 注销 Session
     */
    void onLogout();
    /**
     * 同意用户协议
     */
    default void onAgreementAccept() {
    }
}
