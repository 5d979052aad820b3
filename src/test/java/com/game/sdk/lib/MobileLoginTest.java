/*
 * Tests SMS-code login. requestCode switches the dialog to phone mode, asks the fake server for a
 * code and ticks the consent box, and then each test submits the code. A new number is registered
 * and sent on to the real-name page, while an existing verified account logs in only with the
 * right code.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest extends SdkTestBase {

    /** Switches to phone login and asks for a code; answers the code the server sent. */
    private String requestCode(String phone) {
        openLoginDialog();
        tap(R.id.tv_sdk_login_by_mobile);
        type(R.id.et_sdk_login_mobile, phone);
        tap(R.id.tv_sdk_login_get_captcha);
        waitUntil("countdown", () -> text(R.id.tv_sdk_login_get_captcha).matches("\\d+秒"));
        // The consent box has to be ticked before submitting. It is ticked after the countdown has
        // confirmed the code request.
        tap(R.id.cb_sdk_confirm);
        return server.lastSmsCode(phone);
    }

    @Test
    public void newPhoneLogsInWithTheSmsCodeAndIsRegistered() {
        String code = requestCode("13900000002");

        type(R.id.et_sdk_login_captcha, code);
        tap(R.id.btn_sdk_login_submit);

        waitUntil("register broadcast", () -> sessionEvents.contains("register:13900000002"));
        // a new account has not passed the real-name check: the real-name page follows
        waitUntil("real-name page", () -> isShown(R.id.et_sdk_real_name_auth_name));
        // The phone number used to log in is stored for the user.
        assertEquals("13900000002", GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE"));
    }

    @Test
    public void wrongCodeShowsTheServerMessageThenTheRightOneLogsIn() {
        server.addAccount("player02", "pw", "13900000003", "李四", ID_CARD);
        String code = requestCode("13900000003");

        // Picks a code that always differs from the real one, whichever of the two values the
        // server sent.
        type(R.id.et_sdk_login_captcha, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_sdk_login_submit);
        waitForToast("验证码错误");
        // A wrong code sends no session broadcast.
        assertTrue(sessionEvents.isEmpty());

        type(R.id.et_sdk_login_captcha, code);
        tap(R.id.btn_sdk_login_submit);
        waitUntil("login", () -> sessionEvents.contains("login:player02"));
        // An existing account logs in without a register event.
        assertFalse(sessionEvents.contains("register:player02"));
    }
}
