// Stand-in for NotchScreenTool's NotchScreenManager: reads the display cutout Android reports.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        info.notchRects = new ArrayList<>();
        // Below Android P this stub always reports no notch, whereas NotchScreenTool also asks
        // vendor-specific APIs on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                info.notchRects.addAll(cutout.getBoundingRects());
            }
        }
        info.hasNotch = !info.notchRects.isEmpty();
        callback.onResult(info);
    }
}
