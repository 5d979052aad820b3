/*
 * Declares a callback that reports whether a permission request succeeded.
 */
package com.mobile.game.game.activity;

public interface PermissionInterface {
    /**
     * 请求权限结果
     */
    boolean requestPermissionResult(boolean isSuccess);
}
