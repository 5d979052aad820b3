/*
 * Tests password login through the dialog against the fake server. A verified account logs in,
 * gets the floating icon and has its real-name data stored. A wrong password leaves the dialog
 * open with the server's message.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends SdkTestBase {

    @Test
    public void verifiedAccountLogsInAndGetsTheFloatingIcon() {
        server.addAccount("player01", "secret1", "13800000001", "张三", ID_CARD);

        loginWithPassword("player01", "secret1");

        // Exactly one session event, the login, is fired, with no register event.
        assertEquals(Collections.singletonList("login:player01"), sessionEvents);
        assertFalse(isShown(R.id.btn_sdk_login_submit));
        assertShown(R.id.iv_st_sdk_floating);
        // the account status said "verified": its real-name data is kept for the user centre
        assertEquals("张三", GameSDKHelper.getSpUtil().getString("ST_SP_USER_TRUE_NAME"));
        // The bound mobile number from the account status is stored as well.
        assertEquals("13800000001", GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE"));
        // the session cookie logs in again; the password is not kept
        assertEquals("", GameSDKHelper.getSpUtil().getString("ST_SP_USER_PASSWORD"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        server.addAccount("player01", "secret1", null);
        openLoginDialog();
        type(R.id.et_sdk_login_user_name, "player01");
        type(R.id.et_sdk_login_password, "secret2");
        // The consent box is ticked, so the refusal comes from the server and not from the dialog.
        tap(R.id.cb_sdk_confirm);
        tap(R.id.btn_sdk_login_submit);

        waitForToast("密码错误");
        assertShown(R.id.btn_sdk_login_submit);
        // A failed login fires no session event.
        assertTrue(sessionEvents.isEmpty());
    }
}
