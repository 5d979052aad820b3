/*
 * Singleton lifecycle callback that keeps a list of every created and not yet destroyed activity,
 * so that finishAllActivity can close them all.
 */
package com.mobile.game.commonlib.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities (BaseApplication registers it for the activity callbacks) so
 * that they can all be finished at once.
 */
public class STActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final STActivityManager INSTANCE = new STActivityManager();
    /**
     * Holds strong references from onActivityCreated until onActivityDestroyed removes them.
     */
    private final List<Activity> activities = new ArrayList<>();

    private STActivityManager() {
    }

    public static STActivityManager getInstance() {
        return INSTANCE;
    }

    public void finishAllActivity() {
        // Iterates over a copy, so a change to the list during the loop cannot break the
        // iteration. Activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // After the clear, a later onActivityDestroyed for these activities removes nothing, which
        // is harmless.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
