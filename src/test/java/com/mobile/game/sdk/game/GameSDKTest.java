/*
 * Checks that the GameSDK facade forwards game calls to the implementations it finds and, through
 * them, to GameSDKHelper. One test walks the whole path in order: application create, game init,
 * activity lifecycle, login answered by a local broadcast, an extension event sent from a game
 * thread, and logout. The steps share one activity and one helper instance, and each step relies
 * on the ones before it. The test ends by checking that after pause the SDK no longer acts on
 * session broadcasts.
 */
package com.mobile.game.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.UserResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    @Test
    public void forwardsToTheScannedImplementations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSDK sdk = GameSDK.init(app);
        // init finds the implementations, and the delegate must be registered before any of the
        // forwarding calls below.
        assertTrue(sdk.isSDKDelegateRegistered());

        // application -> StTestApplicationImpl -> GameSDKHelper.init
        sdk.onApplicationCreate(app);
        assertNotNull(GameSDKHelper.getSpUtil());
        GameSDKHelper.getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GameSDKHelper lives for the whole run: drop what an earlier test left registered
        sdk.onActivityPause(activity);
        AtomicInteger logouts = new AtomicInteger();
        sdk.registerGameLogoutListener(logouts::incrementAndGet);

        // game init -> StTestSDKImpl.init turns the permission flow off
        GameSDKHelper.getInstance().needPermission(true);
        sdk.onGameInit(activity);
        // needPermission(true) is set first, so the false read afterwards can only come from
        // onGameInit.
        assertFalse(GameSDKHelper.getInstance().isNeedRequestPermission());

        // lifecycle -> StTestActivityImpl -> GameSDKHelper
        sdk.onActivityCreate(activity, null);
        assertSame(activity, GameSDKHelper.getInstance().getContext());
        sdk.onActivityResume(activity);

        List<String> login = new ArrayList<>();
        // The callback flattens every argument into one string so that the single assertion below
        // checks them all.
        sdk.onGameLogin(activity, "agent7", "", false,
                (ok, userId, agentId, name, token, extras, fail) -> login.add(ok + " " + userId + " " + agentId + " " + name + " " + token + " " + extras));
        // Gson reads this lenient JSON, with unquoted names and single quotes, into the user that
        // the broadcast carries.
        UserResponse user = new Gson().fromJson("{userId:42,userName:'player',loginToken:'tok'}", UserResponse.class);
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("ST_ACTION_LOGIN_SUCCESS").putExtra("ST_INTENT_LOGIN_USER", user));
        shadowOf(Looper.getMainLooper()).idle();
        // The user id, name and token from the broadcast, together with the agent id passed to
        // onGameLogin, reach the callback with ok set to true.
        assertEquals("[true 42 agent7 player tok webst]", login.toString());

        // an extension event from a game thread waits for the UI thread's answer
        AtomicReference<Object> answer = new AtomicReference<>("unset");
        Thread game = new Thread(() -> answer.set(sdk.onGameExtensionEvent(activity, "hideFloatingIcon", "")));
        game.start();
        // The game thread blocks until the main looper runs its posted work, so the looper is
        // idled between short joins; a plain join would not return.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            game.join(10);
        }
        // The event answers null, and the implementation logs the event name under its tag.
        assertNull(answer.get());
        assertTrue(ShadowLog.getLogsForTag("StTestSDKImpl").stream()
                .anyMatch(l -> l.msg.contains("hideFloatingIcon")));

        // logout comes back through the registered logout listener
        sdk.onGameLogout(activity, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logouts.get());

        // after pause the SDK no longer hears session broadcasts
        sdk.onActivityPause(activity);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ST_ACTION_LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still 1: the broadcast sent after pause is not delivered to the logout
        // listener.
        assertEquals(1, logouts.get());
    }
}
