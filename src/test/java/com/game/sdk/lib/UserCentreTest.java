/*
 * Exercises the user centre opened from the floating icon after a password login. The tests change
 * the password with an SMS code sent to the bound phone, which logs out and clears the cookie.
 * They rebind the phone in two steps, first verifying the old number and then sending a code to
 * the new one. They also show the stored real-name details and log out. The SMS codes are read
 * back from the server instead of being typed in by hand.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends SdkTestBase {

    /**
     * Every test uses the same account with full identity details; only the bound phone varies,
     * and it may be null. The floating icon hides while the centre is shown.
     */
    private void openCentre(String phone) {
        server.addAccount("player07", "pw7", phone, "张三", ID_CARD);
        loginWithPassword("player07", "pw7");
        tap(R.id.iv_st_sdk_floating);
        waitUntil("user centre", () -> isShown(R.id.btn_sdk_user_profile_center_logout));
        assertEquals("当前账号：player07", text(R.id.tv_sdk_user_name));
        assertFalse(isShown(R.id.iv_st_sdk_floating));
    }

    @Test
    public void passwordIsChangedWithACodeToTheBoundPhone() {
        openCentre("13600000007");
        tap(R.id.btn_sdk_user_profile_center_modify_password);
        waitUntil("password page", () -> isShown(R.id.et_sdk_forget_password_captcha));
        // Only the first three and last four digits are shown, so 13600000007 appears as
        // 136****0007.
        assertEquals("136****0007", text(R.id.et_sdk_forget_password_mobile));
        tap(R.id.tv_sdk_forget_password_get_captcha);
        // The code is sent from an IO thread, so the test waits until the server has recorded one
        // for this number.
        waitUntil("sms", () -> server.lastSmsCode("13600000007") != null);
        type(R.id.et_sdk_forget_password_captcha, server.lastSmsCode("13600000007"));
        type(R.id.et_sdk_forget_password, "pw8");
        type(R.id.et_sdk_forget_password_confirm, "pw8");
        tap(R.id.btn_sdk_forget_password_submit);

        waitForToast("密码修改成功，请重新登录");
        assertTrue(sessionEvents.contains("logout"));
        assertShown(R.id.btn_sdk_login_submit);
        // A password change ends the session. The logout callback fires, the login dialog returns
        // and the saved cookie is emptied.
        assertEquals("", GameSDKHelper.getSpUtil().getString("cs_sdk_cookie"));
    }

    @Test
    public void boundPhoneIsChangedAfterTheOldOneIsVerified() {
        openCentre("13600000008");
        tap(R.id.btn_sdk_user_profile_center_change_phone);
        assertEquals("136****0008", text(R.id.et_sdk_verify_mobile_mobile));
        tap(R.id.tv_sdk_verify_mobile_get_captcha);
        waitForToast("验证码已发送");
        type(R.id.et_sdk_verify_mobile_captcha, server.lastSmsCode("13600000008"));
        tap(R.id.btn_sdk_verify_mobile_submit);
        // Success on the first step is seen through the submit button's label switching to the
        // bind wording.
        waitUntil("bind step", () -> text(R.id.btn_sdk_verify_mobile_submit).equals("立即绑定"));
        // the stored number was shown read-only; the new one must take the user's typing
        assertTrue(on(R.id.et_sdk_verify_mobile_mobile).isFocusableInTouchMode());

        type(R.id.et_sdk_verify_mobile_mobile, "13600000009");
        tap(R.id.tv_sdk_verify_mobile_get_captcha);
        waitUntil("sms", () -> server.lastSmsCode("13600000009") != null);
        type(R.id.et_sdk_verify_mobile_captcha, server.lastSmsCode("13600000009"));
        tap(R.id.btn_sdk_verify_mobile_submit);

        waitUntil("back in the centre", () -> isShown(R.id.btn_sdk_user_profile_center_logout));
        // The new number is stored locally only after its own code is accepted and the centre is
        // shown again.
        assertEquals("13600000009", GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE"));
    }

    @Test
    public void realNameInfoIsShownAndLogoutReturnsToLogin() {
        // No phone is bound here; this test only needs the real-name page and logout.
        openCentre(null);
        tap(R.id.btn_sdk_user_profile_center_real_name_auth);
        assertEquals("张三", text(R.id.tv_sdk_real_name));
        assertEquals(ID_CARD, text(R.id.tv_sdk_real_code));
        tap(R.id.btn_sdk_real_name_auth_back);

        tap(R.id.btn_sdk_user_profile_center_logout);
        assertTrue(sessionEvents.contains("logout"));
        assertShown(R.id.btn_sdk_login_submit);
        assertFalse(isShown(R.id.iv_st_sdk_floating));
        // Logout also clears the cookie, so the next start cannot log in silently.
        assertEquals("", GameSDKHelper.getSpUtil().getString("cs_sdk_cookie"));
    }
}
