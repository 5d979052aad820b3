package com.mobile.game.sdk.game.event;

/**
 * 接入SDK的登录监听
 */
public interface OnGameLoginListener {

    /**
     * 通用登录结果回调
     * @param isSuccess true 登录成功，false 登录失败
     * @param userId 用户ID
     * @param agentId 渠道agentID
     * @param username 用户名
     * @param token 用户登录token
     * @param extras 额外信息
     * @param failMessage 登录失败的错误信息
     */
    void onCommonLoginResult(boolean isSuccess, String userId, String agentId, String username, String token, String extras, String failMessage);
}
