/*
 * Checks that Dart's getDeviceId replies with OaidHelper's OAID, and that this value is neither
 * "unknown" nor the Android id.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.provider.Settings;

import com.mobile.game.sdklib.oaid.OaidHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The OAID library loaded at start answers Dart's getDeviceId. */
public class OaidTest extends AppTestBase {

    @Test
    public void getDeviceIdRepliesWithTheOaid() {
        // A known Android id lets the test tell the OAID apart from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Object deviceId = dart("getDeviceId", null).value;
        assertNotEquals("unknown", OaidHelper.getOAID());
        assertNotEquals("a1b2c3d4", OaidHelper.getOAID());
        assertEquals(OaidHelper.getOAID(), deviceId);
    }
}
