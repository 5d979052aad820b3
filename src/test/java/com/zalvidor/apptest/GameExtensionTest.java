/*
 * Feeds results to the extension listener that the game screen registered and checks the native
 * calls, which ShadowPlatformSDK records in order. It then checks that isOfficialSDK follows the
 * OEM id uploaded over the channel.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.game.sdk.game.GameSDK;
import com.mobile.game.sdk.game.event.OnGameExtensionListener;
import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The SDK's extension events reach native code; isOfficialSDK. */
public class GameExtensionTest extends AppTestBase {

    @Test
    public void extensionEventsReachNative() {
        // STGameActivity registered PlatformSDK as the SDK's extension listener
        OnGameExtensionListener sdk = GameSDK.getInstance().getExtensionListener();
        // Each onResult adds one entry to nativeCalls, and the list is compared in call order.
        sdk.onResult("exit", true, "");
        sdk.onResult("switchAccount", true, "{\"userId\":\"9\",\"userName\":\"bob\",\"userToken\":\"t9\",\"appId\":\"a1\"}");
        // With useOldFunction set to true, the same result goes to onQuickSwitchAccount instead of
        // onSwitchAccount.
        sdk.onResult("switchAccount", true, "{\"useOldFunction\":true,\"userId\":\"9\",\"userName\":\"bob\",\"userToken\":\"t9\",\"appId\":\"a1\"}");
        // On failure the user fields are empty and the message text comes last.
        sdk.onResult("switchAccount", false, "cancelled");
        assertEquals(Arrays.asList("onExit()",
                "onSwitchAccount(true, 9, bob, t9, a1, )",
                "onQuickSwitchAccount(true, 9, bob, t9, a1, )",
                "onQuickSwitchAccount(false, , , , , cancelled)"), nativeCalls());

        // official only once Dart uploaded the OEM id
        dart("uploadOemId", Collections.singletonMap("oemid", ""));
        // An empty OEM id counts as not uploaded.
        assertFalse(PlatformSDK.isOfficialSDK());
        dart("uploadOemId", Collections.singletonMap("oemid", "oem_9"));
        assertTrue(PlatformSDK.isOfficialSDK());
    }
}
