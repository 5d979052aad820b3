/*
 * Covers the real-name step that follows a password login. A helper logs in an account added
 * without identity details and waits for the real-name page, then fills in the name. Each test
 * then submits an ID number and waits for the session callback. The first test checks that a
 * number with a wrong check character is refused before a valid one completes the login. The
 * second makes the server report the check as still running, so the page must keep asking for the
 * account status until the check passes.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends SdkTestBase {

    private void loginUnverified(String userName) {
        server.addAccount(userName, "pw5", null);
        openLoginDialog();
        type(R.id.et_sdk_login_user_name, userName);
        type(R.id.et_sdk_login_password, "pw5");
        tap(R.id.cb_sdk_confirm);
        tap(R.id.btn_sdk_login_submit);
        // The login answer arrives from an IO thread, so the page is waited for rather than
        // asserted straight after the tap.
        waitUntil("real-name page", () -> isShown(R.id.et_sdk_real_name_auth_name));
        type(R.id.et_sdk_real_name_auth_name, "张三");
    }

    @Test
    public void realNamePageChecksTheIdNumberThenLogsIn() {
        loginUnverified("player05");
        // This number differs from ID_CARD only in its last, check character, so the page refuses
        // it.
        type(R.id.et_sdk_real_name_auth_id_card, "110105194912310021");
        tap(R.id.btn_sdk_real_name_auth_submit);
        waitForToast("身份证号码不正确");
        assertTrue(sessionEvents.isEmpty());
        // the "checking" popup is gone, so the page can be corrected
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(R.id.et_sdk_real_name_auth_id_card, ID_CARD);
        tap(R.id.btn_sdk_real_name_auth_submit);
        waitUntil("login", () -> sessionEvents.contains("login:player05"));
        assertShown(R.id.iv_st_sdk_floating);
        assertEquals("张三", GameSDKHelper.getSpUtil().getString("ST_SP_USER_TRUE_NAME"));
    }

    @Test
    public void checkStillRunningIsPolledUntilItPasses() {
        server.setRealNameCheckSeconds(2);
        loginUnverified("player06");
        type(R.id.et_sdk_real_name_auth_id_card, ID_CARD);
        tap(R.id.btn_sdk_real_name_auth_submit);

        waitUntil("login after polling", () -> sessionEvents.contains("login:player06"));
        // Counts requests with exactly this label. The server takes two seconds over the check, so
        // two or more asks show the page polled instead of giving up after the first answer.
        long polls = server.requests().stream().filter("POST center/getAccountStatus"::equals).count();
        assertTrue("status asked " + polls + " times", polls >= 2);
        assertEquals(ID_CARD, GameSDKHelper.getSpUtil().getString("ST_SP_USER_ID_CARD"));
    }
}
