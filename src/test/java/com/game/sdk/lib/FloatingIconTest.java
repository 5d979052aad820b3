package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.lib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest extends SdkTestBase {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Uses zero meta state. The event comes from a pool, so it is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Lets the hide timer (2.5 s on an IO thread) fire and the animations run to their end. */
    private static void waitAnimated(String what, View icon, float alpha) {
        waitUntil(what, () -> {
            // The timer needs real time to pass, so the looper is stepped 100 ms at a time until
            // alpha is within 0.01 of the target.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Math.abs(icon.getAlpha() - alpha) < 0.01f;
        });
    }

    @Test
    public void iconTucksAwayIsDraggedOpensTheCentreAndHides() {
        server.addAccount("player11", "pw11", null, "张三", ID_CARD);
        loginWithPassword("player11", "pw11");
        View icon = on(R.id.iv_st_sdk_floating);
        float shownX = icon.getTranslationX();

        // after 2.5 s it fades and half tucks into the left edge
        waitAnimated("tuck and fade", icon, 0.6f);
        // Tucked means exactly 20 dp to the left of the shown position.
        assertEquals(shownX - Utils.dp2px(20), icon.getTranslationX(), 1f);

        // a touch brings it back out
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        waitAnimated("pulled out", icon, 0.9f);
        assertEquals(shownX, icon.getTranslationX(), 1f);

        // dragged down to the right half, then let go: it follows the finger and snaps to the right edge
        float top = icon.getTop();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        sleep(150);
        touch(icon, MotionEvent.ACTION_MOVE, 200, top + 120);
        assertNotEquals(0f, icon.getTranslationY(), 1f);
        touch(icon, MotionEvent.ACTION_UP, 200, top + 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View screen = (View) icon.getParent();
        // x = 200 must lie past the middle of the screen, otherwise the snap would go to the left
        // edge.
        assertTrue(screen.getWidth() > 0 && 200 > screen.getWidth() / 2);
        // Flush right: the translation puts the icon's right side on the screen's right edge.
        assertEquals(screen.getWidth() - icon.getWidth() - icon.getLeft(), icon.getTranslationX(), 1f);
        assertNotEquals(0f, icon.getTranslationY(), 1f);
        assertFalse(isShown(R.id.btn_sdk_user_profile_center_logout));

        // a tap opens the user centre; closing it brings the icon back
        tap(icon);
        waitUntil("user centre", () -> isShown(R.id.btn_sdk_user_profile_center_logout));
        assertFalse(icon.isShown());
        tap(R.id.iv_sdk_close);
        waitUntil("icon back", icon::isShown);

        // the game hides it
        GameSDKHelper.getInstance().hideFloatingView();
        assertFalse(icon.isShown());
        assertTrue(sessionEvents.contains("login:player11"));
    }
}
