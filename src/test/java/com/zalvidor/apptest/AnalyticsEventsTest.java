package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** Job 18: the game's analytics events reach every delegate registered at start. */
public class AnalyticsEventsTest extends AppTestBase {

    @Test
    public void eventsReachEveryRegisteredDelegate() {
        assertEquals(true, dart("hasThirdSDKKey", null).value);
        // granted on the agreement dialog's permission page; Reyun does not start without it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, Object> server = new HashMap<>();
        server.put("gameGroupId", "3");
        server.put("gameServerId", 5);
        server.put("gameAgentId", 7);
        assertEquals(true, dart("initThirdSDK", server).value);

        ShadowLog.clear();
        PlatformSDK.umengReg("user_1");
        PlatformSDK.umengLogin("user_1");
        PlatformSDK.umengCreateRole("user_1");
        PlatformSDK.umengStartPay("gem", "order_1", "user_1", "6");
        PlatformSDK.umengClientFinishPay(21);
        idle();
        ShadowLog.getLogs().forEach(l -> System.out.println("LOG " + l.tag + ": " + l.msg));
        for (String sdk : new String[]{"AppLog", "Tracking", "BaiduAction", "GDTAction", "TurboAgent", "OpenInstall"}) {
            assertTrue(sdk, ShadowLog.getLogsForTag(sdk).size() > 0);
        }
    }
}
