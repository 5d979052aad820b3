/*
 * Drives the register page reached from the login dialog, both with a name the player types and
 * with a generated random account. A valid registration fires the register callback and moves on
 * to the real-name page. A password mismatch is refused in the page itself, and a taken name is
 * refused by the server. Choosing a random account asks for storage permissions and saves a
 * screenshot of the credentials to the pictures directory. Turning the random choice off restores
 * an empty, masked password field.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SdkTestBase {

    /**
     * Ticks the agreement box but leaves the submit tap to the caller, so a test can correct a
     * field and submit again from the same form.
     */
    private void fillOwnAccount(String name, String password, String confirm) {
        openLoginDialog();
        tap(R.id.tv_sdk_login_register);
        type(R.id.et_sdk_register_user_name, name);
        type(R.id.et_sdk_register_password, password);
        type(R.id.et_sdk_register_password_confirm, confirm);
        tap(R.id.cb_sdk_confirm);
    }

    @Test
    public void ownAccountIsRegisteredAndGoesOnToRealName() {
        fillOwnAccount("newbie01", "pass123", "pass123");
        tap(R.id.btn_sdk_register_submit);

        waitUntil("register callback", () -> sessionEvents.contains("register:newbie01"));
        waitUntil("real-name page", () -> isShown(R.id.et_sdk_real_name_auth_name));
        assertEquals("newbie01", GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME"));
        // the session cookie logs in again; the password is not kept
        assertEquals("", GameSDKHelper.getSpUtil().getString("ST_SP_USER_PASSWORD"));
    }

    @Test
    public void mismatchedPasswordsAndATakenNameAreRefused() {
        server.addAccount("taken01", "other", null);
        fillOwnAccount("taken01", "pass123", "pass124");
        tap(R.id.btn_sdk_register_submit);
        // The mismatch is caught before any request. The toast is already set when the tap
        // returns, and no register request is recorded by the server.
        assertEquals("确认密码不相同", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("POST login/register"));

        // With the confirmation fixed, the request goes out. The server refuses the taken name
        // with a toast, the form stays on screen and no session callback fires.
        type(R.id.et_sdk_register_password_confirm, "pass123");
        tap(R.id.btn_sdk_register_submit);
        waitForToast("该用户名已被注册");
        assertShown(R.id.btn_sdk_register_submit);
        assertTrue(sessionEvents.isEmpty());
    }

    @Test
    public void randomAccountSavesItsScreenshotToTheGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openLoginDialog();
        tap(R.id.tv_sdk_login_register);
        tap(R.id.tv_sdk_register_random_account);
        String name = text(R.id.et_sdk_register_user_name);
        // Generated names are "cq" followed by digits, and a password is filled in alongside the
        // name.
        assertTrue(name, name.matches("cq\\d+"));
        assertFalse(text(R.id.et_sdk_register_password).isEmpty());
        // the random choice asks for the storage permissions the screenshot needs
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        tap(R.id.cb_sdk_confirm);
        tap(R.id.btn_sdk_register_submit);

        waitUntil("register callback", () -> sessionEvents.contains("register:" + name));
        // Exactly one .jpg must land in the public pictures directory, and its path must have gone
        // to the media scanner so that the gallery picks it up.
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, fileName) -> fileName.endsWith(".jpg"));
        assertEquals(1, shots.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].toString()));
    }

    @Test
    public void turningRandomOffAgainMasksThePasswordAndLetsItTakeFocus() {
        openLoginDialog();
        tap(R.id.tv_sdk_login_register);
        tap(R.id.tv_sdk_register_random_account);
        // The second tap on the same switch turns the random choice off again. The base tap waits
        // past the click throttle, so this tap is not dropped.
        tap(R.id.tv_sdk_register_random_account);

        EditText password = on(R.id.et_sdk_register_password);
        assertEquals("", password.getText().toString());
        // The field is back to a plain masked text type with no leftover generated value. It can
        // also be focused again, so the player can type a password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertTrue(password.isFocusableInTouchMode());
        assertTrue(password.requestFocus());
    }
}
