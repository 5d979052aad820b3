// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM runs; the engine
// gives its messenger (DartExecutor) and knows whether it was destroyed.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        Log.d("FlutterEngine", "created for " + context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Only logs; Flutter's destroy also releases the engine's native resources.
     */
    public void destroy() {
        Log.d("FlutterEngine", "destroyed");
    }
}
