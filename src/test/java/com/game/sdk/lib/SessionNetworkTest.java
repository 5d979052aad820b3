/*
 * Checks how session data and the domain list behave across requests. A cookie saved by a password
 * login lets the next start log in without showing the dialog, while an unknown cookie falls back
 * to the dialog without any session callback. Two tests make the first entry in the domain list
 * fail, once with an HTTP 404 and once with a closed port. They check that the failing request
 * shows an error toast and that the next attempt succeeds against the live server.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionNetworkTest extends SdkTestBase {

    @Test
    public void savedCookieLogsInOnTheNextStartWithoutTheDialog() throws Exception {
        server.addAccount("player09", "pw9", null, "张三", ID_CARD);
        loginWithPassword("player09", "pw9");
        // A successful login stores a non-empty cookie, and restartGame keeps it because
        // preferences outlive the activity.
        assertFalse(GameSDKHelper.getSpUtil().getString("cs_sdk_cookie").isEmpty());

        restartGame();
        GameSDKHelper.getInstance().showLoginView();
        waitUntil("login by cookie", () -> sessionEvents.contains("login:player09"));
        assertFalse(isShown(R.id.btn_sdk_login_submit));
        List<String> requests = server.requests();
        // The request before the last one is the user-message query, so the cookie fetched the
        // account without any login form.
        assertEquals("POST center/queryUserMessage", requests.get(requests.size() - 2));
    }

    @Test
    public void unknownCookieFallsBackToTheLoginDialog() {
        // Seeds a cookie the server does not know, and marks the agreement as already accepted so
        // that the dialog appears directly.
        GameSDKHelper.getSpUtil().put("cs_sdk_cookie", "0123abcd");
        GameSDKHelper.getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);
        GameSDKHelper.getInstance().showLoginView();
        waitUntil("login dialog", () -> isShown(R.id.btn_sdk_login_submit));
        assertTrue(server.requests().contains("POST center/queryUserMessage"));
        assertTrue(sessionEvents.isEmpty());
    }

    @Test
    public void domainListMovesOnAfterAFailedAnswer() {
        domainListMovesOnAfterAFailureAt(server.baseUrl() + "gone/", "HTTP 404");
    }

    @Test
    public void domainListMovesOnAfterAnUnreachableDomain() throws Exception {
        int closedPort;
        // Binds an ephemeral loopback port and closes the socket straight away, leaving a port
        // with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        domainListMovesOnAfterAFailureAt("http://127.0.0.1:" + closedPort + "/", "Failed to connect");
    }

    /**
     * Logs in first, then puts the dead domain ahead of the live one. Only requests made after the
     * login see the new list.
     */
    private void domainListMovesOnAfterAFailureAt(String deadDomain, String toast) {
        server.addAccount("player10", "pw10", "13500000010", "张三", ID_CARD);
        loginWithPassword("player10", "pw10");
        setDomains(deadDomain, server.baseUrl());
        tap(R.id.iv_st_sdk_floating);
        waitUntil("user centre", () -> isShown(R.id.btn_sdk_user_profile_center_modify_password));

        // Nothing reaches the server on the first tap, so the request count is unchanged after the
        // error toast.
        int served = server.requests().size();
        tap(R.id.btn_sdk_user_profile_center_modify_password);
        waitUntil("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast));
        assertEquals(served, server.requests().size());

        // The same button tapped again opens the password page, which needs an answer from the
        // live second domain.
        tap(R.id.btn_sdk_user_profile_center_modify_password);
        waitUntil("password page", () -> isShown(R.id.et_sdk_forget_password_captcha));
    }
}
