/*
 * Sets up Tencent Bugly crash reporting from an app id and an optional version taken from the
 * constructor params. formatParams stores them, isCanInit requires the app id, and init builds a
 * UserStrategy from the package name and version before it starts CrashReport once. After that,
 * onEvent can update the channel and version, or raise a test crash.
 */
package com.mobile.game.sdklib.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;

/**
 * bugly 代理类
 */
public class BuglyDelegate extends IThirdSDKDelegate {

    public static final String TAG = "BuglyDelegate";

    private String appId;
    private String version;

    public BuglyDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));
        if (params.length > 0) {
            // Index 0 is the app id and index 1 the optional version; missing entries leave the
            // fields null.
            appId = params[0].trim();
        }
        if (params.length > 1) {
            version = params[1].trim();
        }
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " start preInit appId:" + appId + "\tversion:" + version);
    }


    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public void init(Context context) {
        if (!isCanInit()) {
            return;
        }
        // Guards against starting CrashReport a second time.
        if (isInitSuccess) {
            return;
        }
        Log.d(TAG, "bugly init " + appId);
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppPackageName(context.getPackageName());
        // An empty version is not set, so the strategy keeps its own default.
        if (!TextUtils.isEmpty(version)) {
            userStrategy.setAppVersion(version);
        }
        CrashReport.initCrashReport(context, appId, false, userStrategy);
        isInitSuccess = true;
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        if (!isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
        switch (event) {
            // Both events share one handler: param 0 sets the channel and param 1, if present,
            // replaces the version.
            case BUGLY_SET_CHANNEL:
            case BUGLY_SET_DATA: {
                if (params.length > 0) {
                    CrashReport.setAppChannel(context, params[0]);
                }
                if (params.length > 1) {
                    CrashReport.setAppVersion(context, params[1]);
                }
                break;
            }
            case BUGLY_TEST_CRASH: {
                // Raises a Java crash on purpose to check reporting, so the app goes down.
                CrashReport.testJavaCrash();
                break;
            }
            default:
                break;
        }

    }
}
