/*
 * Tests the forgotten-password flow against the fake server. An account name is checked first,
 * then the phone bound to that account receives an SMS code that lets a new password be set.
 * Covers a full reset and two refusals: an account with no phone, and a phone that is not bound to
 * the account.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends SdkTestBase {

    /**
     * Reaches the account check page from the login dialog and submits the name. What follows
     * depends on the account.
     */
    private void openPasswordPage(String userName) {
        openLoginDialog();
        tap(R.id.tv_sdk_login_forget_password);
        type(R.id.et_sdk_check_account_exists_username, userName);
        tap(R.id.btn_sdk_check_account_exists_submit);
    }

    @Test
    public void passwordIsResetWithAnSmsCodeAndTheNewOneLogsIn() {
        server.addAccount("player03", "oldpw1", "13700000003", "王五", ID_CARD);
        openPasswordPage("player03");
        waitUntil("password page", () -> isShown(R.id.et_sdk_forget_password_mobile));
        type(R.id.et_sdk_forget_password_mobile, "13700000003");
        tap(R.id.tv_sdk_forget_password_get_captcha);
        // The button text changing to a countdown in seconds shows that the server accepted the
        // code request.
        waitUntil("countdown", () -> text(R.id.tv_sdk_forget_password_get_captcha).matches("\\d+秒"));
        type(R.id.et_sdk_forget_password_captcha, server.lastSmsCode("13700000003"));
        type(R.id.et_sdk_forget_password, "newpw1");
        type(R.id.et_sdk_forget_password_confirm, "newpw1");
        tap(R.id.btn_sdk_forget_password_submit);

        waitForToast("密码修改成功，请重新登录");
        // The old password is replaced, so only the new one is used to log in again.
        loginWithPassword("player03", "newpw1");
    }

    @Test
    public void accountWithoutThatPhoneIsRefused() {
        server.addAccount("nophone1", "pw", null);
        server.addAccount("player04", "pw", "13700000004");
        openPasswordPage("nophone1");
        waitForToast("当前账号未绑定手机号，请联系客服");
        // The user stays on the account page and can try another name.
        assertShown(R.id.btn_sdk_check_account_exists_submit);

        type(R.id.et_sdk_check_account_exists_username, "player04");
        tap(R.id.btn_sdk_check_account_exists_submit);
        waitUntil("password page", () -> isShown(R.id.et_sdk_forget_password_mobile));
        type(R.id.et_sdk_forget_password_mobile, "13700000005");
        tap(R.id.tv_sdk_forget_password_get_captcha);
        waitForToast("该手机号未绑定此账号");
        // No code is sent to a phone that does not match the account.
        assertNull(server.lastSmsCode("13700000005"));
    }
}
