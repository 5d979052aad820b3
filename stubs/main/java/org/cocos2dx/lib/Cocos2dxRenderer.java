// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxRenderer: only the flag telling whether the
// game's native side has finished its init (set by the stand-in Cocos2dxActivity).
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    private boolean nativeInitCompleted;

    public boolean isNativeInitCompleted() {
        return nativeInitCompleted;
    }

    void setNativeInitCompleted(boolean completed) {
        nativeInitCompleted = completed;
    }
}
