/*
 * Checks, without SdkTestBase, that after init and the game activity's create and resume
 * callbacks, showLoginView puts the login dialog on that activity in password mode.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void loginDialogOpensInPasswordModeOnTheGameActivity() {
        GameSDKHelper helper = GameSDKHelper.getInstance();
        helper.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the agreement as already shown, so showLoginView goes straight to the login dialog
        // and skips the agreement dialog.
        GameSDKHelper.getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);

        // Calls the game activity hooks in the same order as a running game would before login is
        // requested.
        helper.onGameActivityCreate(activity);
        helper.onGameActivityResume(activity);
        helper.showLoginView();
        // Runs the UI work posted to the main looper so that the dialog is attached before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        EditText userName = screen.findViewById(R.id.et_sdk_login_user_name);
        assertTrue(userName.isShown());
        assertTrue(screen.findViewById(R.id.btn_sdk_login_submit).isShown());
        // The phone-login group is gone, which shows that the dialog starts in password mode.
        assertEquals(View.GONE, screen.findViewById(R.id.gp_sdk_login_by_mobile).getVisibility());
        assertTrue(screen.findViewById(R.id.tv_sdk_confirm).isShown());
    }
}
