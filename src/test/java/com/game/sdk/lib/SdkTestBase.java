package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.host.StandInAccountServer;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnSessionCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in account server and the SDK the way the game does (init with the application,
 * activity create/resume, setBaseData with a domain list pointing at the server), and drives the
 * SDK's real views: taps, typing, waiting for the main looper and the IO threads.
 */
public abstract class SdkTestBase {

    /** A valid GB 11643 ID number (its check character is X). */
    protected static final String ID_CARD = "11010519491231002X";

    protected StandInAccountServer server;
    protected Application app;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /** What OnSessionCallback was told, in order: "login:NAME", "register:NAME", "logout", "failed". */
    protected final List<String> sessionEvents = new CopyOnWriteArrayList<>();
    /**
     * Time of the last tap on each view, used to space repeat taps past the click throttle.
     */
    private final Map<View, Long> lastTaps = new HashMap<>();

    @Before
    public void startSdk() throws Exception {
        // The server starts before the SDK, because setDomains needs its base URL.
        server = new StandInAccountServer().start();
        app = RuntimeEnvironment.getApplication();
        startGame();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Pause and destroy as the game would, before the singletons are replaced.
        GameSDKHelper.getInstance().onGameActivityPause(activity);
        GameSDKHelper.getInstance().onGameActivityDestroy(activity);
        // the next test class may not reset them itself
        freshSingletons();
    }

    /** A fresh process as far as the SDK's singletons go; preferences survive, as on a device. */
    protected void startGame() throws Exception {
        // Replaced before init, so init builds on new instances. Preferences are kept.
        freshSingletons();
        GameSDKHelper sdk = GameSDKHelper.getInstance();
        sdk.init(app);
        // Each callback is recorded as a string for contains checks. A null register answer is
        // recorded as "register:null".
        sdk.registerSessionCallback(new OnSessionCallback() {
            @Override
            public void onLoginSuccess(UserResponse data) {
                sessionEvents.add("login:" + data.getUserName());
            }

            @Override
            public void onLoginFailed() {
                sessionEvents.add("failed");
            }

            @Override
            public void onRegister(UserResponse data) {
                sessionEvents.add("register:" + (data != null ? data.getUserName() : null));
            }

            @Override
            public void onLogout() {
                sessionEvents.add("logout");
            }
        });
        // setup() takes the plain Activity through create, start and resume before the SDK hears
        // of it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        sdk.onGameActivityCreate(activity);
        sdk.onGameActivityResume(activity);
        setDomains(server.baseUrl());
        idle();
    }

    /** The game closes and starts again: the old activity goes, saved preferences stay. */
    protected void restartGame() throws Exception {
        // The SDK is told about the old activity before the controller tears it down. Events are
        // cleared so the test sees only the new run.
        GameSDKHelper.getInstance().onGameActivityPause(activity);
        GameSDKHelper.getInstance().onGameActivityDestroy(activity);
        controller.pause().stop().destroy();
        sessionEvents.clear();
        startGame();
    }

    /**
     * Builds a JSON array of quoted domains; setDomains("a", "b") gives ["a","b"]. Nothing is
     * escaped, so a domain must not contain a quote.
     */
    protected void setDomains(String... domains) {
        StringBuilder list = new StringBuilder();
        for (String d : domains) {
            list.append(list.length() > 0 ? "," : "").append('"').append(d).append('"');
        }
        GameSDKHelper.getInstance().setBaseData("{\"thirdDomainList\":[" + list + "],\"agentId\":\"7\",\"groupId\":\"3\","
                + "\"packageName\":\"" + app.getPackageName() + "\",\"subPackageId\":\"0\"}");
    }

    /** The login dialog as a returning player sees it: the agreement was accepted on a past run. */
    protected void openLoginDialog() {
        // Marks the agreement as accepted so the agreement dialog is skipped.
        GameSDKHelper.getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);
        GameSDKHelper.getInstance().showLoginView();
        idle();
        assertShown(R.id.btn_sdk_login_submit);
    }

    /** Password login through the login dialog, up to the login-success callback. */
    protected void loginWithPassword(String userName, String password) {
        openLoginDialog();
        type(R.id.et_sdk_login_user_name, userName);
        type(R.id.et_sdk_login_password, password);
        tap(R.id.cb_sdk_confirm);
        tap(R.id.btn_sdk_login_submit);
        // The login answer arrives from an IO thread, so this waits on the callback rather than on
        // idle().
        waitUntil("login success", () -> sessionEvents.contains("login:" + userName));
    }

    // ---- views ----

    @SuppressWarnings("unchecked")
    protected <T extends View> T on(int id) {
        // Searches depth-first from the activity's decor view. Only views with isShown() true
        // count, and the first match wins.
        View v = findShown(activity.getWindow().getDecorView(), id);
        // Fails with the resource entry name instead of returning null.
        assertNotNull("no visible view " + app.getResources().getResourceEntryName(id), v);
        return (T) v;
    }

    protected boolean isShown(int id) {
        return findShown(activity.getWindow().getDecorView(), id) != null;
    }

    protected void assertShown(int id) {
        on(id);
    }

    protected String text(int id) {
        return ((TextView) on(id)).getText().toString();
    }

    protected void type(int id, String text) {
        EditText e = on(id);
        e.setText(text);
        idle();
    }

    protected void tap(int id) {
        tap(on(id));
    }

    /** A tap; taps on the same view are spaced past the dialogs' 800 ms click throttle. */
    protected void tap(View v) {
        // performClick runs the listener even on a disabled view, so a tap a user could not make
        // fails here.
        assertTrue(v + " is not enabled", v.isEnabled());
        Long last = lastTaps.get(v);
        if (last != null) {
            // Last tap 300 ms ago sleeps 550 ms; 850 leaves 50 ms over the 800 ms throttle. A gap
            // already past 850 gives a negative time, and sleep returns at once.
            sleep(850 - (System.currentTimeMillis() - last));
        }
        v.performClick();
        // Recorded after the click, so the next gap is measured from when this one finished.
        lastTaps.put(v, System.currentTimeMillis());
        idle();
    }

    /**
     * Returns null when no shown view with the id exists under v.
     */
    private static View findShown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- waiting ----

    protected static void idle() {
        // Runs only tasks already due on the main looper; it does not wait for background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; network answers arrive on IO threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 15 s. Each round idles the main looper so results posted by IO threads
        // get run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail() throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    protected static void waitForToast(String expected) {
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    protected static void sleep(long ms) {
        // Zero or negative waits return at once; tap() relies on this when the gap has already
        // passed.
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turned unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    // ---- singletons: each test starts as a new process would ----

    private static void freshSingletons() throws Exception {
        freshSingleton(GameSDKHelper.class, "gameSDKHelper");
        freshSingleton(com.game.sdk.lib.util.SDKGlobalDataDialogHelper.class, "helper");
        freshSingleton(com.game.sdk.lib.util.LoadingUtil.class, "loadingUtil");
        freshSingleton(com.game.sdk.lib.sdk_pay.OrderPayUtil.class, "orderPayUtil");
        freshSingleton(com.game.sdk.lib.network.HttpManager.class, "httpManager");
        freshSingleton(com.game.sdk.lib.third.GlobalSDKManager.class, "globalSDKManager");
        // Cleared so each test's SDK asks for permissions afresh.
        setStatic(com.game.sdk.lib.util.PermissionsUtils.class, "hasRequestedPermissions", false);
        GameSDKHelper.privacyCheckState = false;
        // it keeps the receivers of earlier helpers (and the first test's application)
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Expects a nested enum named owner$SingleTon whose first constant holds the instance in the
     * named field. That field gets a new instance from the private no-argument constructor. A
     * different name throws.
     */
    public static void freshSingleton(Class<?> owner, String field) throws Exception {
        Class<?> holder = Class.forName(owner.getName() + "$SingleTon");
        Object instance = holder.getEnumConstants()[0];
        Constructor<?> ctor = owner.getDeclaredConstructor();
        ctor.setAccessible(true);
        Field f = holder.getDeclaredField(field);
        f.setAccessible(true);
        f.set(instance, ctor.newInstance());
    }

    protected static void setStatic(Class<?> owner, String field, Object value) throws Exception {
        // Static field, so the receiver is null.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
