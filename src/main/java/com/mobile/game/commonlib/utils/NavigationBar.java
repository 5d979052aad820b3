package com.mobile.game.commonlib.utils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the game full screen: hides the status and navigation bars whenever the window gets the
 * focus back (immersive sticky mode).
 */
public class NavigationBar {
    private final Activity activity;

    public NavigationBar(Activity activity) {
        this.activity = activity;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The flags are only applied when focus is gained. The system can clear them while the
        // window is unfocused, so they are set again on each return.
        if (!hasFocus) {
            return;
        }
        // The LAYOUT_ flags keep the content laid out at full size, so it does not jump when the
        // bars show or hide.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
