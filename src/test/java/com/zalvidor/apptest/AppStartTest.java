package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.sdk.lib.GameSDKHelper;
import com.mobile.game.commonlib.utils.AppUtil;
import com.mobile.game.sdk.game.GameSDK;
import com.zalvidor.shentu.STMainApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** App start, launcher, game screen, lifecycle forwarding. */
public class AppStartTest extends AppTestBase {

    @Test
    public void startReachesGameSdkLauncherAndGameScreen() throws Exception {
        // Robolectric built this class from the manifest, not from the test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof STMainApplication);
        assertEquals("com.zalvidor.shentu.ywxst14", AppUtil.applicationID);
        // GameSDK.init's annotation scan found the SDK, and its application hook ran GameSDKHelper.init
        assertTrue(GameSDK.getInstance().isSDKDelegateRegistered());
        assertNotNull(GameSDKHelper.getSpUtil());
        // the launcher opened the channel on the engine's messenger
        assertEquals(0, dart("getProjectType", null).value);
        // STGameActivity's create reached GameSDKHelper through GameSDK
        assertSame(game, GameSDKHelper.getInstance().getContext());
        // the delegates registered at start follow the game's lifecycle once initialised
        dart("initThirdSDK", null);
        // Cleared before a second game screen opens, so the onResume line must come from that
        // screen.
        ShadowLog.clear();
        openGame();
        idle();
        // On failure the message lists every AppLog line that was seen.
        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), ShadowLog.getLogsForTag("AppLog").stream()
                .anyMatch(l -> l.msg.startsWith("onResume")));
    }
}
