// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel. There is no Dart VM: the handler
// set on a channel is kept per messenger and name, so the host (a test or the driver) plays the
// Dart side with invokeFromDart and gets the Result back; calls from Java to Dart are logged and
// kept in sentToDart, and answered notImplemented, as Flutter does when Dart has no handler.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodChannel {
    private static final Map<BinaryMessenger, Map<String, MethodCallHandler>> HANDLERS = new HashMap<>();
    /** Calls Java made to Dart, oldest first. */
    public static final List<MethodCall> sentToDart = new ArrayList<>();

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        Map<String, MethodCallHandler> byName = HANDLERS.get(messenger);
        if (byName == null) {
            byName = new HashMap<>();
            HANDLERS.put(messenger, byName);
        }
        if (handler == null) {
            byName.remove(name);
        } else {
            byName.put(name, handler);
        }
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        Log.d("MethodChannel", name + " -> Dart: " + method + " " + arguments);
        sentToDart.add(new MethodCall(method, arguments));
        if (callback != null) {
            // Answered before returning; Flutter replies later on the platform thread.
            callback.notImplemented();
        }
    }

    /**
     * The Dart side's call of a method on the channel of this name on this messenger. Answers
     * notImplemented when no handler is set, as Flutter does.
     */
    public static void invokeFromDart(BinaryMessenger messenger, String name, String method,
                                      Object arguments, Result result) {
        Map<String, MethodCallHandler> byName = HANDLERS.get(messenger);
        MethodCallHandler handler = byName == null ? null : byName.get(name);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        // A handler exception propagates here; Flutter catches it and sends an error reply.
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
