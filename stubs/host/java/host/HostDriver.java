// Host driver: a stand-in for the device and for the launcher's Dart side, so the app can be started
// and used from a script. It starts the stand-in account server on a free loopback port, lets
// Robolectric create the application from the manifest, starts the app's own launcher, then reads
// host actions one a line (from the file given as the first argument, or standard input) and prints
// what happens: native callbacks (printed by ShadowPlatformSDK), Dart replies, calls to Dart,
// toasts and started activities. It does the host's part only; the app's logic is all the app's.
//
// Actions (arguments are split at spaces; "double quotes" keep one together):
//   native METHOD ARG...         call a PlatformSDK static method, as the game's native code does
//   dart METHOD [JSON|TEXT]      call a method on the launcher's channel, as the Dart side does
//                                (the rest of the line, as written, is the argument)
//   game [KEY=VALUE...]          start STGameActivity with the launcher's extras (soPath, wxAppId,
//                                agentId, stPoint, isEmulator); soPath defaults to the stand-in library
//   tap ID | type ID TEXT        tap a view / type the rest of the line into a view, found by its
//                                id name on screen
//   link ID TEXT                 tap the link (ClickableSpan) in that view's text that covers TEXT
//   back | pause | resume        on the top activity
//   permission grant|deny        answer the pending permission request
//   battery LEVEL [charging]     the system's battery broadcast
//   broadcast ACTION [KEY=VALUE...]
//   wechat pay|auth|share ERRCODE [CODE]   the WeChat app's answer to a request
//   paychannel PAYTYPE CHANNELID SCENE   the server's pay channel for a pay type (1 Alipay, 2 WeChat)
//   realnamecheck SECONDS        how long the server's real-name check takes (0: at once)
//   wait [MS]                    let background work and timers run (default 500 ms)
//   screen                       print the visible screen
// In a line, ${server} is the stand-in server's root URL and ${sms:PHONE} the last SMS code it sent.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.host.StandInAccountServer;
import com.mobile.game.flutter.FlutterUtil;
import com.mobile.game.game.activity.STGameActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.shentu.PlatformSDK;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostDriver {

    public static void main(String[] args) {
        System.setProperty("host.script", args.length > 0 ? args[0] : "-");
        org.junit.runner.Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.out.println("driver stopped: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * What the WeChat app does with its answer to a request of the app with that WeChat appId: it
     * sends the response to the app's wxapi activity. Returns the intent that starts that activity.
     */
    public static Intent wechatResponse(Application app, String entryActivity, BaseResp resp, String appId) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi." + entryActivity;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://sendresp?appid=" + appId;
        // the message says it comes from the WeChat app's package
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private static final String CHANNEL = "com.mobile.game/native.to.flutter";
        private final Application app = RuntimeEnvironment.getApplication();
        /** Started activities, oldest first, with the activity and request code each was started for. */
        private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        private final Map<Activity, Object[]> startedFor = new HashMap<>();
        private final List<Object> answeredPermissions = new ArrayList<>();
        private StandInAccountServer server;
        private int toastsSeen;
        private int dartCallsSeen;

        @Test
        public void run() throws Exception {
            server = new StandInAccountServer().start();
            System.out.println("server: " + server.baseUrl());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            start(launch, null, -1);
            settle();
            String script = System.getProperty("host.script");
            try (BufferedReader in = new BufferedReader("-".equals(script)
                    ? new InputStreamReader(System.in) : new FileReader(script))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = substitute(line.trim());
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    try {
                        act(split(line), line);
                    } catch (Exception | AssertionError e) {
                        System.out.println("failed: " + e);
                        e.printStackTrace();
                    }
                    settle();
                }
            } finally {
                server.stop();
            }
        }

        private String substitute(String line) {
            line = line.replace("${server}", server.baseUrl());
            Matcher m = Pattern.compile("\\$\\{sms:([^}]*)}").matcher(line);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(server.lastSmsCode(m.group(1)))));
            }
            return m.appendTail(sb).toString();
        }

        private static List<String> split(String line) {
            List<String> words = new ArrayList<>();
            Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2));
            }
            return words;
        }

        /** The line after its first n words, as written. */
        private static String rest(String line, int n) {
            Matcher m = Pattern.compile("^(\\s*\\S+){" + n + "}\\s*").matcher(line);
            return m.find() ? line.substring(m.end()) : "";
        }

        private void act(List<String> w, String line) throws Exception {
            switch (w.get(0)) {
                case "native":
                    callNative(w.get(1), w.subList(2, w.size()));
                    break;
                case "dart":
                    callDart(w.get(1), w.size() > 2 ? rest(line, 2) : null);
                    break;
                case "game":
                    startGame(w.subList(1, w.size()));
                    break;
                case "tap":
                    find(w.get(1)).performClick();
                    break;
                case "type":
                    ((TextView) find(w.get(1))).setText(rest(line, 2));
                    break;
                case "link":
                    clickLink((TextView) find(w.get(1)), rest(line, 2));
                    break;
                case "back":
                    top().onBackPressed();
                    break;
                case "pause":
                    controllerOf(top()).pause().stop();
                    break;
                case "resume":
                    controllerOf(top()).restart().start().resume();
                    break;
                case "permission":
                    answerPermission("grant".equals(w.get(1)));
                    break;
                case "battery":
                    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                            .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(w.get(1)))
                            .putExtra(BatteryManager.EXTRA_SCALE, 100)
                            .putExtra(BatteryManager.EXTRA_STATUS, w.contains("charging")
                                    ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
                    break;
                case "broadcast":
                    Intent intent = new Intent(w.get(1));
                    for (String kv : w.subList(2, w.size())) {
                        String[] p = kv.split("=", 2);
                        intent.putExtra(p[0], p[1]);
                    }
                    app.sendBroadcast(intent);
                    break;
                case "wechat":
                    wechatAnswers(w.get(1), Integer.parseInt(w.get(2)), w.size() > 3 ? w.get(3) : null);
                    break;
                case "paychannel":
                    server.setPayChannel(Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)), w.get(3));
                    break;
                case "realnamecheck":
                    server.setRealNameCheckSeconds(Integer.parseInt(w.get(1)));
                    break;
                case "wait":
                    waitFor(w.size() > 1 ? Long.parseLong(w.get(1)) : 500);
                    break;
                case "screen":
                    printScreen();
                    break;
                default:
                    System.out.println("unknown action: " + w.get(0));
            }
        }

        private void callNative(String name, List<String> args) throws Exception {
            for (Method m : PlatformSDK.class.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.size()
                        && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    Object[] values = new Object[args.size()];
                    Class<?>[] types = m.getParameterTypes();
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), types[i]);
                    }
                    Object result = m.invoke(null, values);
                    if (m.getReturnType() != void.class) {
                        System.out.println("native -> " + name + " = " + result);
                    }
                    return;
                }
            }
            System.out.println("no PlatformSDK." + name + " with " + args.size() + " arguments");
        }

        private static Object convert(String value, Class<?> type) {
            if (type == int.class) return Integer.parseInt(value);
            if (type == long.class) return Long.parseLong(value);
            if (type == double.class) return Double.parseDouble(value);
            if (type == float.class) return Float.parseFloat(value);
            if (type == boolean.class) return Boolean.parseBoolean(value);
            return value;
        }

        private void callDart(String method, String argument) throws Exception {
            Object args = argument;
            if (argument != null && argument.startsWith("{")) {
                args = toMap(new JSONObject(argument));
            }
            MethodChannel.invokeFromDart(FlutterUtil.getCachedEngine().getDartExecutor(), CHANNEL, method, args,
                    new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            System.out.println("dart <- " + method + " = " + result);
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            System.out.println("dart <- " + method + " error " + code + ": " + message);
                        }

                        @Override
                        public void notImplemented() {
                            System.out.println("dart <- " + method + " not implemented");
                        }
                    });
        }

        private static Map<String, Object> toMap(JSONObject json) throws Exception {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof JSONObject) value = toMap((JSONObject) value);
                else if (value instanceof JSONArray) value = value.toString();
                else if (value == JSONObject.NULL) value = null;
                map.put(key, value);
            }
            return map;
        }

        private void startGame(List<String> extras) throws Exception {
            File lib = File.createTempFile("libgame", ".so");
            lib.deleteOnExit();
            Files.copy(new File("target/native/libgame.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Intent intent = new Intent(app, STGameActivity.class)
                    .putExtra("soPath", lib.getAbsolutePath())
                    .putExtra("wxAppId", "wx_sample_app_id")
                    .putExtra("agentId", "1")
                    .putExtra("stPoint", "")
                    .putExtra("isEmulator", false);
            for (String kv : extras) {
                String[] p = kv.split("=", 2);
                if ("isEmulator".equals(p[0])) intent.putExtra(p[0], Boolean.parseBoolean(p[1]));
                else intent.putExtra(p[0], p[1]);
            }
            start(intent, null, -1);
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, Activity caller, int requestCode) throws Exception {
            ComponentName component = intent.getComponent();
            if (component == null || app.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            if (caller != null && requestCode >= 0) {
                startedFor.put(controller.get(), new Object[]{caller, requestCode, intent});
            }
        }

        /** Lets queued work run, then reports and follows what the app did. */
        private void settle() throws Exception {
            for (int round = 0; round < 10; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean more = false;
                for (ShadowActivity.IntentForResult started; (started = nextStarted()) != null; more = true) {
                    Intent i = started.intent;
                    System.out.println("started: " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())
                            + (i.getData() != null ? " " + i.getData() : "") + " " + extras(i.getExtras()));
                    start(i, top(), started.requestCode);
                }
                for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
                    Activity a = it.next().get();
                    if (a.isFinishing() || a.isDestroyed()) {
                        it.remove();
                        Object[] caller = startedFor.remove(a);
                        System.out.println("finished: " + a.getClass().getSimpleName() + " result " + shadowOf(a).getResultCode());
                        if (caller != null) {
                            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        more = true;
                    }
                }
                if (!more) {
                    break;
                }
            }
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (; dartCallsSeen < MethodChannel.sentToDart.size(); dartCallsSeen++) {
                MethodCall call = MethodChannel.sentToDart.get(dartCallsSeen);
                System.out.println("to dart: " + call.method + " " + call.arguments);
            }
        }

        private ShadowActivity.IntentForResult nextStarted() {
            for (ActivityController<? extends Activity> c : activities) {
                ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
                if (started != null) {
                    return started;
                }
            }
            return null;
        }

        private static String extras(Bundle bundle) {
            if (bundle == null) return "";
            Map<String, Object> map = new HashMap<>();
            for (String key : bundle.keySet()) map.put(key, bundle.get(key));
            return map.toString();
        }

        private Activity top() {
            return activities.get(activities.size() - 1).get();
        }

        private ActivityController<? extends Activity> controllerOf(Activity activity) {
            for (ActivityController<? extends Activity> c : activities) {
                if (c.get() == activity) return c;
            }
            throw new IllegalStateException("not started here: " + activity);
        }

        /** The windows on screen, topmost first: shown dialogs, then the activities. */
        private List<View> windows() {
            List<View> roots = new ArrayList<>();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                roots.add(activities.get(i).get().getWindow().getDecorView());
            }
            return roots;
        }

        private View find(String idName) {
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            for (View root : windows()) {
                View view = lastShown(root, id);
                if (view != null) return view;
            }
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }

        /** Pages stack up in one frame, so the last view shown with that id is the one on top. */
        private static View lastShown(View view, int id) {
            if (!view.isShown()) return null;
            View found = view.getId() == id ? view : null;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View child = lastShown(((ViewGroup) view).getChildAt(i), id);
                    if (child != null) found = child;
                }
            }
            return found;
        }

        /** A finger on the link: the ClickableSpan that covers the first occurrence of text is clicked. */
        private static void clickLink(TextView view, String text) {
            CharSequence shown = view.getText();
            int at = shown.toString().indexOf(text);
            if (at >= 0 && shown instanceof Spanned) {
                Spanned spanned = (Spanned) shown;
                for (ClickableSpan span : spanned.getSpans(at, at + text.length(), ClickableSpan.class)) {
                    if (spanned.getSpanStart(span) <= at && spanned.getSpanEnd(span) >= at + text.length()) {
                        span.onClick(view);
                        return;
                    }
                }
            }
            System.out.println("no link covers " + text);
        }

        private void answerPermission(boolean grant) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
                if (request != null && !answeredPermissions.contains(request)) {
                    answeredPermissions.add(request);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
                    a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    return;
                }
            }
            System.out.println("no permission request pending");
        }

        /** What the WeChat app does with its answer: it opens the app's wxapi activity with the response. */
        private void wechatAnswers(String kind, int errCode, String code) throws Exception {
            BaseResp resp;
            String entry = "WXEntryActivity";
            if ("pay".equals(kind)) {
                PayResp pay = new PayResp();
                pay.prepayId = code;
                resp = pay;
                entry = "WXPayEntryActivity";
            } else if ("auth".equals(kind)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = code;
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = errCode;
            // the intent WeChat sends is started, like every other one, when the driver settles
            wechatResponse(app, entry, resp, com.mobile.game.commonlib.utils.WechatUtil.appId);
        }

        private void waitFor(long ms) throws Exception {
            long end = System.currentTimeMillis() + ms;
            do {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } while (System.currentTimeMillis() < end);
        }

        private void printScreen() {
            System.out.println("screen: " + top().getClass().getSimpleName());
            for (View root : windows()) {
                List<String> texts = new ArrayList<>();
                collectTexts(root, texts);
                if (!texts.isEmpty()) System.out.println("  " + texts);
            }
        }

        private void collectTexts(View view, List<String> texts) {
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + "=" : "";
                texts.add(id + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
