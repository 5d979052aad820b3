/*
 * Reports whether a real-name setting succeeded or failed, without details.
 */
package com.game.sdk.lib.listener;

public interface OnRealNameCallback {
    void onSetSuccess();
    void onSetFailed();
}
