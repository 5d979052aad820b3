package com.zalvidor.apptest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.sdk.lib.SdkTestBase;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.mobile.game.flutter.FlutterUtil;
import com.mobile.game.game.activity.STGameActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zalvidor.shentu.STLauncherActivity;

import host.HostDriver;
import host.game.ShadowPlatformSDK;

import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as it starts itself: Robolectric creates STMainApplication from the manifest,
 * the launcher opens the Flutter channel, and STGameActivity opens with the launcher's extras.
 * Dart's calls and the native callbacks are played and observed through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String WX_APP_ID = "wx_sample_app_id";
    /**
     * Every controller built by the base class, launcher included, so closeActivities can tear
     * each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    protected STGameActivity game;

    /** A Dart-side reply: the value, or "notImplemented" / "error:code". */
    protected static class Reply implements MethodChannel.Result {
        public Object value;
        public boolean answered;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = "error:" + errorCode;
            answered = true;
        }

        @Override
        public void notImplemented() {
            value = "notImplemented";
            answered = true;
        }
    }

    @Before
    public void startApp() throws Exception {
        // The list is static and outlives tests in this JVM, so each test sees only its own calls.
        ShadowPlatformSDK.calls.clear();
        // the SDK's dialog pages outlive the activities of earlier tests in this JVM, not a process
        SdkTestBase.freshSingleton(SDKGlobalDataDialogHelper.class, "helper");
        // The launcher opens the channel that dart() reaches through the cached engine, so it must
        // run before any dart() call.
        opened.add(Robolectric.buildActivity(STLauncherActivity.class).setup());
        game = openGame();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : opened) {
            // Activities a test already finished and destroyed are skipped rather than driven
            // through a second destroy.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** STGameActivity with the extras the launcher passes; soPath is a fresh copy of the game library. */
    protected STGameActivity openGame() throws IOException {
        File lib = File.createTempFile("libgame", ".so");
        lib.deleteOnExit();
        // target/native/libgame.so must exist before the tests run; each game screen gets its own
        // copy.
        Files.copy(new File("target/native/libgame.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STGameActivity.class)
                .putExtra("soPath", lib.getAbsolutePath())
                .putExtra("wxAppId", WX_APP_ID)
                .putExtra("agentId", "7")
                .putExtra("stPoint", "st_point_1")
                .putExtra("isEmulator", true);
        ActivityController<STGameActivity> c = Robolectric.buildActivity(STGameActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Dart's call of a method on the launcher's channel. */
    protected static Reply dart(String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.invokeFromDart(FlutterUtil.getCachedEngine().getDartExecutor(),
                "com.mobile.game/native.to.flutter", method, arguments, reply);
        // Idling lets replies posted to the main looper arrive, so answered is final when this
        // returns.
        idle();
        return reply;
    }

    /** What the WeChat app does with its answer: it opens the app's wxapi activity with the response. */
    protected static void wechatAnswers(String entryActivity, BaseResp resp) {
        Intent sent = HostDriver.wechatResponse(RuntimeEnvironment.getApplication(), entryActivity, resp, WX_APP_ID);
        // The activity class is taken from the intent's component, so the entry name picks which
        // wxapi activity opens.
        Robolectric.buildActivity(loadClass(sent.getComponent().getClassName()), sent).setup();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> loadClass(String name) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        // Runs only the main-looper tasks due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> nativeCalls() {
        return ShadowPlatformSDK.calls;
    }
}
