/*
 * Tests one-key login. With Umeng one-key login configured and the agreement already shown,
 * showLoginView first tries the device's own number. It falls back to the login dialog only when
 * there is no number or the login call fails. The setup clears static state so that each test acts
 * like a fresh process.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.game.sdk.lib.third.umeng.UmengLogin;
import com.game.sdk.lib.third.umeng.UmengSDKConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umverify.UMVerifyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-key login (UmengSDKConfig + umverify -> oauthLogin) and its fallback to the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest extends SdkTestBase {

    @Before
    public void oneKeyLoginOn() throws Exception {
        // a new process: the one-key helper and its environment check are not yet made
        setStatic(UmengLogin.class, "mUmengLogin", null);
        // Cleared together with the cached helpers so that the environment check runs again.
        setStatic(UmengLogin.class, "isLoginEnvAvailable", 0);
        setStatic(UMVerifyHelper.class, "instance", null);
        // what StTestSDKImpl.login does when the privacy agreement is allowed, with a channel of its own
        GameSDKHelper.getInstance().withThirdSDK(new UmengSDKConfig(activity, "umeng_app_key", "channel_7")
                .useOneKeyLogin("one_key_secret"));
        // Skips the agreement dialog, which would otherwise appear first.
        GameSDKHelper.getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);
    }

    @Test
    public void theDevicesNumberLogsInWithoutTheLoginDialog() {
        // The permission and the line number give the one-key path a number to use.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        server.addAccount("player13", "secret123", "13800138000", "张三", ID_CARD);
        GameSDKHelper.getInstance().showLoginView();
        waitUntil("one-key login", () -> sessionEvents.contains("login:player13"));
        // The first server request is the oauth login, so no login through the dialog happened
        // before it.
        assertEquals("[POST login/oauthLogin]", server.requests().subList(0, 1).toString());
        assertEquals(false, isShown(R.id.btn_sdk_login_submit));
        // The channel given to UmengSDKConfig reaches UMConfigure.
        assertEquals("channel_7", UMConfigure.sChannel);
    }

    @Test
    public void aFailedOneKeyLoginFallsBackToTheLoginDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        // Pointing the domains at a path the server does not serve makes the login call fail.
        setDomains(server.baseUrl() + "gone/");
        GameSDKHelper.getInstance().showLoginView();
        waitUntil("login dialog", () -> isShown(R.id.btn_sdk_login_submit));
        // A failed one-key login fires no session event.
        assertEquals("[]", sessionEvents.toString());
    }

    @Test
    public void withoutANumberTheLoginDialogShows() {
        GameSDKHelper.getInstance().showLoginView();
        waitUntil("login dialog", () -> isShown(R.id.btn_sdk_login_submit));
        // Without the permission or a number, nothing is sent to the server before the dialog
        // appears.
        assertEquals("[]", server.requests().toString());
    }
}
