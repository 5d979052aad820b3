/*
 * Keeps one FlutterEngine in FlutterEngineCache under a fixed ID, so it can be created once and
 * then reused, checked and destroyed from anywhere. buildFlutterEngine creates and caches the
 * engine on first use, and destroyFlutterEngine destroys it and empties the cache.
 */
package com.mobile.game.flutter;

import android.content.Context;

import com.mobile.game.commonlib.utils.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterUtil {

    public static final String kFlutterEngineId = "shentu_engine_id";

    /**
     * Returns the cached engine if there is one; otherwise it creates one with the given context
     * and caches it. The context matters only on the first call.
     */
    public static FlutterEngine buildFlutterEngine(Context context) {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(kFlutterEngineId);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            FlutterEngineCache.getInstance().put(kFlutterEngineId, flutterEngine);
        }
        return flutterEngine;
    }

    public static FlutterEngine getCachedEngine() {
        return FlutterEngineCache.getInstance().get(kFlutterEngineId);
    }

    public static void destroyFlutterEngine() {
        LogUtil.print("**********destroyFlutterEngine*************");
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(kFlutterEngineId);
        if (flutterEngine != null) {
            flutterEngine.destroy();
            FlutterEngineCache.getInstance().remove(kFlutterEngineId);
            // clear also drops any engines cached under other IDs.
            FlutterEngineCache.getInstance().clear();
        }
    }

    public static boolean hasCachedEngine() {
        return FlutterEngineCache.getInstance().get(kFlutterEngineId) != null;
    }
}
