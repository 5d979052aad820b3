/*
 * Invokes the launcher channel's methods as Dart does, through dart() from AppTestBase, and checks
 * each reply. It also checks the side effects on AppUtil's static fields and on the activity
 * started for an install. The second test opens the third-party login flow and taps through its
 * two dialog pages, then checks that the UC delegate started.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.game.sdk.lib.R;
import com.mobile.game.commonlib.utils.AppUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;

/** The methods the launcher's Dart code calls on the native channel. */
public class FlutterChannelTest extends AppTestBase {

    @Test
    public void dartMethodsGetTheirReplies() throws Exception {
        assertEquals("1001", dart("getFinalTid", null).value);
        assertEquals("2001", dart("getFinalSubPackageId", null).value);
        assertEquals(0, dart("getProjectType", null).value);
        assertEquals(Build.VERSION.SDK_INT, dart("getAndroidOsVersion", null).value);
        assertNotNull(dart("getAbiTypeStr", null).value);
        assertEquals(true, dart("hasThirdSDKKey", null).value);
        assertEquals(true, dart("hideFloatingIcon", null).value);
        // uploadOemId replies 1 and stores the value in AppUtil.oemId.
        assertEquals(1, dart("uploadOemId", Collections.singletonMap("oemid", "oem_9")).value);
        assertEquals("oem_9", AppUtil.oemId);
        // The string "1" becomes the boolean true in AppUtil.
        assertEquals(true, dart("setCanRequestPermission", Collections.singletonMap("canRequestPermission", "1")).value);
        assertTrue(AppUtil.canRequestPermission);
        // initGameSDK sends no reply
        assertFalse(dart("initGameSDK", null).answered);

        // The file must exist under the files directory, which the provider serves under the
        // files/ path of the package's .provider authority.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        assertEquals(true, dart("installApp", apk.getPath()).value);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zalvidor.shentu.ywxst14.provider/files/update.apk", install.getData().toString());
        // A path with no file replies false.
        assertEquals(false, dart("installApp", "/no/such.apk").value);
    }

    @Test
    public void acceptingTheAgreementStartsTheThirdPartyDelegates() throws Exception {
        // Empty data is enough to open the agreement page.
        dart("showThirdLogin", Collections.singletonMap("data", "{}"));
        ShadowLog.clear();
        // the agreement page, then the permission page; taps are throttled to one in 800 ms
        for (int page = 0; page < 2; page++) {
            // 850 ms is past the 800 ms throttle, so every tap counts, including the first one
            // just after the dialog opened.
            Thread.sleep(850);
            // Both pages use the same confirm button id.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sdk_agreement_confirm).performClick();
            idle();
        }
        // After the second page's tap no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("SDKLogPrinter").stream().anyMatch(l -> l.msg.startsWith("UCDelegate start init")));
    }
}
