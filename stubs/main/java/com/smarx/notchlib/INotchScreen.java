// Stand-in for NotchScreenTool (com.smarx.notchlib), which no registry serves.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
