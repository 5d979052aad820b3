/*
 * Callback StTestSDKImpl uses to report that the agreement was accepted.
 */
package com.mobile.game.sdk.game.event;

public interface OnGameExtensionListener {
    void onResult(String extension, boolean isValid, String result);
}
