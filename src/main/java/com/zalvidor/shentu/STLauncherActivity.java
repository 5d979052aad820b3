package com.zalvidor.shentu;

import android.app.Activity;
import android.os.Bundle;

import com.mobile.game.flutter.AndroidToFlutterMethodCall;
import com.mobile.game.flutter.FlutterUtil;

/**
 * The launcher: builds (or reuses) the cached Flutter engine and opens the native channel on its
 * messenger; the Dart launcher drives the rest through that channel.
 */
public class STLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the native channel on the engine's Dart executor. The activity sets no content
        // view of its own.
        AndroidToFlutterMethodCall.registerWith(this, FlutterUtil.buildFlutterEngine(this).getDartExecutor());
    }
}
