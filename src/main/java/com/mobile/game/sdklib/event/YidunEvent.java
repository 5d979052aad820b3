/*
 * Pairs an info string with a byte array. getCryptInfo returns the stored array itself, and
 * toString prints the bytes as a decimal list, or "null" for a null array.
 */
package com.mobile.game.sdklib.event;

import java.util.Arrays;

/**
 * @Description: 云盾信息
 */
public class YidunEvent {
    String info;
    byte[] cryptInfo;

    public YidunEvent(String info, byte[] cryptInfo) {
        this.info = info;
        this.cryptInfo = cryptInfo;
    }

    public String getInfo() {
        return info;
    }

    public byte[] getCryptInfo() {
        return cryptInfo;
    }

    @Override
    public String toString() {
        return "YidunEvent{" +
                "info='" + info + '\'' +
                ", cryptInfo=" + Arrays.toString(cryptInfo) +
                '}';
    }
}
