/*
 * Initialises the third-party delegates as Dart would, with a game server map, then reports a
 * registration and a login from the game and forwards a permission answer. Each expected line only
 * has to appear somewhere in the captured log, in any order.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The game's analytics events reach every delegate registered at start. */
public class AnalyticsEventsTest extends AppTestBase {

    @Test
    public void eventsReachEveryRegisteredDelegate() throws Exception {
        // initThirdSDK follows only once hasThirdSDKKey answers true.
        assertEquals(true, dart("hasThirdSDKKey", null).value);
        // granted on the agreement dialog's permission page; Reyun does not start without it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // gameGroupId is a string and the others are ints; the last expected line shows them as
        // group=3 server=5 agent=7.
        Map<String, Object> server = new HashMap<>();
        server.put("gameGroupId", "3");
        server.put("gameServerId", 5);
        server.put("gameAgentId", 7);
        assertEquals(true, dart("initThirdSDK", server).value);

        // Clears what setup logged, so only lines from here on are searched.
        ShadowLog.clear();
        openGame();
        PlatformSDK.umengReg("user_1");
        PlatformSDK.umengLogin("user_1");
        // the game screen hands a permission answer on to the delegates
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        // PERMISSION_DENIED is -1, which is the value the expected "setPrivacyStatus -1" line
        // carries.
        game.onRequestPermissionsResult(1, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the main-looper work posted by the calls above before the log is read.
        idle();
        String[] expected = {
                "SDKLogPrinter: BuglyDelegate onEvent BUGLY_SET_CHANNEL",
                "BaiduAction: logAction REGISTER",
                "AppLog: setUserUniqueID user_1",
                "GDTAction: setUserUniqueId user_1",
                "TurboAgent: onRegister",
                "OpenInstall: reportRegister",
                "Tracking: login user_1",
                "BaiduAction: setPrivacyStatus -1",
                "SDKLogPrinter: report key=1 group=3 server=5 agent=7 type=13 tag=UCDelegate data=user_1"};
        StringBuilder log = new StringBuilder();
        // Joins each entry as "tag: msg" per line, the same form as the expected strings.
        ShadowLog.getLogs().forEach(l -> log.append(l.tag).append(": ").append(l.msg).append('\n'));
        for (String line : expected) {
            // A substring match anywhere in the joined log; the expected line doubles as the
            // failure message.
            assertTrue(line, log.indexOf(line) >= 0);
        }
    }
}
