/*
 * Calls PlatformSDK's static device queries inside the started app. Each input is set through a
 * Robolectric shadow, a broadcast or a prior setter, and the answer is checked. Covered are id
 * stability, network type, battery, a clipboard round trip and the values taken from the app and
 * the game screen's launch extras.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device and system queries the game makes through PlatformSDK. */
public class DeviceQueriesTest extends AppTestBase {

    @Test
    public void queriesAnswerFromTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Two calls must return the same non-empty id.
        String uuid = PlatformSDK.getUUID();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, PlatformSDK.getUUID());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a mobile network active isWifiConnected is false, and after switching to wifi it is
        // true, so the active network is read on each call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(PlatformSDK.isWifiConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(PlatformSDK.isWifiConnected());
        int level = PlatformSDK.getNetSignalLevel();
        // Only the range is checked, because the shadow sets no signal strength.
        assertTrue(level >= 0 && level <= 4);

        // Level 42 on a scale of 100 is expected back as 42, and the charging status makes
        // batteryIsCharging true.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        // Delivers the broadcast to registered receivers before the battery is read.
        idle();
        assertEquals(42, PlatformSDK.getBatteryLevel());
        assertTrue(PlatformSDK.batteryIsCharging());

        PlatformSDK.setPasteboardText("invite-code-9");
        assertEquals("invite-code-9", PlatformSDK.getClipboardText());

        assertEquals("com.zalvidor.shentu.ywxst14", PlatformSDK.getAppPackageName());
        assertEquals(1, PlatformSDK.getAppVersion());
        // stPoint and isEmulator come from the extras that openGame puts on the game screen's
        // intent.
        assertEquals("st_point_1", PlatformSDK.getStPoint());
        assertTrue(PlatformSDK.isEmulator());
        assertTrue(PlatformSDK.getDeviceType().contains(android.os.Build.MODEL));
        // Device data is expected as JSON text with the SDK level as the string "35", the level
        // these tests run under.
        assertTrue(PlatformSDK.getDeviceData().contains("\"sdk\":\"35\""));
    }
}
