/*
 * Holds a single int flag, isNew, read and written through a plain getter and setter.
 */
package com.game.sdk.lib.bean;

public class MobileCaptchaResult {
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
