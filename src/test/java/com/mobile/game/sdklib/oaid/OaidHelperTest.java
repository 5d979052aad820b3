/*
 * Checks which OAID interface version is detected on the class path and how OaidHelper collects
 * and caches the id. Each reflective call hands the id to a callback, and getOAID returns the last
 * value. In this environment the id follows the device's ANDROID_ID, so changing that setting
 * changes the result. An empty answer is still passed to the callback but is cached as "unknown".
 */
package com.mobile.game.sdklib.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.provider.Settings;

import com.mobile.game.sdklib.utils.SDKSupportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @Test
    public void theSdkOnTheClassPathGivesTheOaid() {
        // the MSA SDK on the class path has the 1.0.25 interfaces and no InitCert
        assertEquals(OaidVersion.V_125, SDKSupportHelper.supportOaidVersion());

        Application app = RuntimeEnvironment.getApplication();
        OaidHelper.loadJniLibs(app);
        List<String> results = new ArrayList<>();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // The callback gets the id and getOAID afterwards returns the same value, which shows that
        // the call also caches it.
        OaidHelper.callFromReflect(app, results::add);
        String first = results.get(0);
        assertEquals(first, OaidHelper.getOAID());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        OaidHelper.callFromReflect(app, results::add);
        // A different ANDROID_ID gives a different id, and the cache follows the newest answer.
        assertNotEquals(first, results.get(1));
        assertEquals(results.get(1), OaidHelper.getOAID());

        // a device without the id: the SDK answers empty, kept as "unknown"
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        OaidHelper.callFromReflect(app, results::add);
        // The callback still sees the empty answer; only the cached value becomes "unknown".
        assertEquals("", results.get(2));
        assertEquals("unknown", OaidHelper.getOAID());
    }
}
