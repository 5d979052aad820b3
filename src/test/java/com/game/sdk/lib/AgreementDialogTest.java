/*
 * Robolectric tests for the agreement dialog that appears before login. It has two pages, the
 * agreement and then the permission notes, and the tests cover what accepting or declining each
 * page does, plus the protocol links in its text. Each test opens the dialog through showLoginView
 * on the activity that SdkTestBase prepares and drives it by tapping. It then checks the requested
 * permissions, the login screen, the exit of the process or the web pages that were opened.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.lib.activity.PayWebViewActivity;
import com.game.sdk.lib.util.ProtocolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest extends SdkTestBase {

    /**
     * Opens the dialog and checks that the login form is still hidden, so every test starts on the
     * first page.
     */
    private Dialog showAgreement() {
        GameSDKHelper.getInstance().showLoginView();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(isShown(R.id.btn_sdk_login_submit));
        return dialog;
    }

    @Test
    public void acceptingBothPagesRequestsThePermissionsThenOpensLogin() {
        Dialog dialog = showAgreement();
        tap(dialog.findViewById(R.id.btn_sdk_agreement_confirm));
        // The first confirm switches the same dialog to the permission page instead of closing it.
        assertEquals("权限说明", ((TextView) dialog.findViewById(R.id.tv_sdk_agreement_title)).getText().toString());
        tap(dialog.findViewById(R.id.btn_sdk_agreement_confirm));

        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in a single request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Login waits for the permission result, which the test has to feed in by hand.
        assertFalse(isShown(R.id.btn_sdk_login_submit));

        // the game activity hands the answer on
        GameSDKHelper.getInstance().onGameRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One granted and one denied permission still lead to the login form.
        idle();
        assertShown(R.id.btn_sdk_login_submit);
        // Once the dialog has been answered it is marked as shown and is not offered again.
        assertFalse(GameSDKHelper.getInstance().checkAgreementDialogCanShown());
    }

    @Test
    public void decliningThePermissionPageOpensLoginWithoutARequest() {
        Dialog dialog = showAgreement();
        tap(dialog.findViewById(R.id.btn_sdk_agreement_confirm));
        tap(dialog.findViewById(R.id.btn_sdk_agreement_cancel));

        assertFalse(dialog.isShowing());
        // Cancel on the permission page skips the permission request entirely.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertShown(R.id.btn_sdk_login_submit);
    }

    @Test
    public void decliningTheAgreementEndsTheApp() {
        Dialog dialog = showAgreement();
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // This security manager records each exit status and then throws, so System.exit cannot
        // end the test JVM. checkPermission does nothing so that restoring the previous manager is
        // allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        // Swallows errors that RxJava would send to its global handler, such as that
        // SecurityException if it is thrown inside a stream.
        RxJavaPlugins.setErrorHandler(e -> { });
        try {
            tap(dialog.findViewById(R.id.btn_sdk_agreement_cancel));
        } finally {
            // Restored in finally so that later tests run with the normal manager and normal Rx
            // error handling.
            System.setSecurityManager(before);
            RxJavaPlugins.setErrorHandler(null);
        }
        // Declining must cause exactly one exit, with status 0.
        assertEquals(Collections.singletonList(0), exits);
    }

    @Test
    public void agreementLinksOpenTheProtocolPagesOfTheConfiguredCompany() {
        TextView content = showAgreement().findViewById(R.id.tv_sdk_agreement_content);
        Spanned text = (Spanned) content.getText();
        Set<ProtocolType> opened = EnumSet.noneOf(ProtocolType.class);
        // Each clickable span in the agreement text is clicked once. Together the spans must cover
        // every ProtocolType.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            ProtocolType type = (ProtocolType) intent.getSerializableExtra("type");
            opened.add(type);

            // The started intent is replayed into a real PayWebViewActivity to check its title and
            // the URL it loads.
            ActivityController<PayWebViewActivity> page = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup();
            assertEquals(type.getTitle(), page.get().getSupportActionBar().getTitle().toString());
            // The WebView is the first child of that layout.
            WebView web = (WebView) page.get().<android.view.ViewGroup>findViewById(R.id.ll_sdk_web_view_layout).getChildAt(0);
            String url = shadowOf(web).getLastLoadedUrl();
            // the company data comes from assets/cs_agreement_config.json, not the built-in defaults
            assertEquals(type.getUrlFromJson(GameSDKHelper.getInstance().getAgreementJsonObject()), url);
            // The URL must carry the mail address from the config file, which shows that the
            // config was used.
            assertTrue(url, url.contains("&companyMail=service@company.example&"));
            // Each page is torn down before the next link is clicked.
            page.pause().stop().destroy();
        }
        assertEquals(EnumSet.allOf(ProtocolType.class), opened);
    }
}
