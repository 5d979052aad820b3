/*
 * Forwards activity callbacks to the GameSDKHelper singleton. Four lifecycle stages, permission
 * results and activity results are passed on, and every other hook is either empty or, for back
 * presses, keeps the no-op from the base class, so the helper only hears about create, resume,
 * pause and destroy.
 */
package com.mobile.game.sdk.test;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.game.sdk.lib.GameSDKHelper;
import com.mobile.game.sdk.game.annotation.GameActivityInject;
import com.mobile.game.sdk.game.sdk.IGameActivity;

/**
 * Lets InjectUtil.injectObjectWithAnnotation find this class when given GameActivityInject and
 * build it through the default constructor.
 */
@GameActivityInject
public class StTestActivityImpl extends IGameActivity {
    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Bundle bundle) {
        // ON_START, ON_STOP and ON_ANY match no case and are ignored; a null event would throw
        // from the switch before any case runs.
        switch (event) {
            case ON_CREATE:
                GameSDKHelper.getInstance().onGameActivityCreate(activity);
                break;
            case ON_RESUME:
                GameSDKHelper.getInstance().onGameActivityResume(activity);
                break;
            case ON_PAUSE:
                GameSDKHelper.getInstance().onGameActivityPause(activity);
                break;
            case ON_DESTROY:
                GameSDKHelper.getInstance().onGameActivityDestroy(activity);
                break;
        }
    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityRequestPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code, permissions and grant results reach the helper unchanged.
        GameSDKHelper.getInstance().onGameRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Codes and data go to the helper as received; nothing is filtered here.
        GameSDKHelper.getInstance().onGameActivityResult(activity, requestCode, resultCode, data);
    }
}
