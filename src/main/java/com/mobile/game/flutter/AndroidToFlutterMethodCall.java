/*
 * Handles calls that Flutter code sends over one method channel, and lets native code call back
 * into Flutter on the same channel. registerWith builds the handler and binds it to the channel.
 * onMethodCall then picks a branch by method name: install an APK, pass game server data, read
 * config and device values, or start the SDK login. Three instance flags hold one-time state: the
 * game SDK and the third-party delegate manager are each set up at most once, and a login answers
 * its Result at most once. Third-party delegates start either from initThirdSDK or from the
 * agreement-accepted event that the game SDK raises after initGameSDK.
 */
package com.mobile.game.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.mobile.game.Config;
import com.mobile.game.commonlib.utils.AbiUtil;
import com.mobile.game.commonlib.utils.AppUtil;
import com.mobile.game.commonlib.utils.ApplicationUtil;
import com.mobile.game.commonlib.utils.DeviceUtil;
import com.mobile.game.commonlib.utils.LogUtil;
import com.mobile.game.sdk.game.GameSDK;
import com.mobile.game.sdklib.bytedance.ByteDanceDelegate;
import com.mobile.game.sdklib.dmp.DMPDelegate;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.third.SDKManagerExt;
import com.mobile.game.sdklib.uc.UCDelegate;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.util.Map;

public class AndroidToFlutterMethodCall implements MethodChannel.MethodCallHandler {
    private static final String TAG = "AndroidToFlutterMethodC";
    private final Activity activity;
    private MethodChannel channel;
    /**
     * Set on the first initGameSDK call, so the listener is registered and onGameInit runs only
     * once per instance.
     */
    private boolean hasInitGameSDK;
    /**
     * Set only after startInit returns, and checked both by the initThirdSDK branch and by the
     * agreement event.
     */
    private boolean hasInitSDKManager;
    /**
     * Guards the current login callback: it is cleared before each login and set after the first
     * reply, so later callbacks don't answer the same Result again.
     */
    private boolean hasThirdLogin;

    /**
     * Private, so instances come only from registerWith, which is also the only place that sets
     * channel.
     */
    private AndroidToFlutterMethodCall(Activity activity) {
        this.activity = activity;
    }

    public static AndroidToFlutterMethodCall registerWith(Activity activity, BinaryMessenger messenger) {
        AndroidToFlutterMethodCall androidToFlutterMethodCall = new AndroidToFlutterMethodCall(activity);
        // Flutter must use this same channel name for its calls to reach onMethodCall.
        androidToFlutterMethodCall.channel = new MethodChannel(messenger, "com.mobile.game/native.to.flutter");
        androidToFlutterMethodCall.channel.setMethodCallHandler(androidToFlutterMethodCall);
        return androidToFlutterMethodCall;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, final Result result) {
        if ("installApp".equals(call.method)) {
            // The whole call argument is taken as the APK file path.
            String filePath = call.arguments.toString();
            File file = new File(filePath);
            Uri fileUri;
            if (file.exists()) {
                // From API 24 up, a file URI shared with another app throws
                // FileUriExposedException, so a FileProvider content URI is used instead. Its
                // authority is the package name plus ".provider", e.g. com.example.app.provider.
                // On API 23 and below a plain file URI is passed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    String packageName = activity.getApplicationContext().getPackageName();
                    fileUri = FileProvider.getUriForFile(activity, packageName + ".provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                ApplicationUtil.installApk(activity, fileUri);
                result.success(true);
            } else {
                // A missing file answers false rather than an error.
                result.success(false);
            }
        } else if ("initThirdSDK".equals(call.method)) {
            String gameGroupId = call.argument("gameGroupId");
            // Missing or empty values fall back to defaults: group "0", server 0 and agent 0. This
            // way withGameServerData always gets non-null values.
            if (TextUtils.isEmpty(gameGroupId)) {
                gameGroupId = "0";
            }
            Integer gameServerId = call.argument("gameServerId");
            if (gameServerId == null) {
                gameServerId = 0;
            }
            Integer gameAgentId = call.argument("gameAgentId");
            if (gameAgentId == null) {
                gameAgentId = 0;
            }
            SDKManager.getInstance().withGameServerData(gameGroupId, gameServerId, gameAgentId);
            // Runs after withGameServerData, so the manager holds the server data before
            // startInit. A repeat call still updates the data, but initialisation is skipped.
            initThirdSDKDelegate();
            result.success(true);
        } else if ("getFinalTid".equals(call.method)) {
            result.success(Config.getInstance().getSubAgentId());
        } else if ("getFinalSubPackageId".equals(call.method)) {
            result.success(Config.getInstance().getSubPackageId());
        } else if ("hasThirdSDKKey".equals(call.method)) {
            hasThirdSDKKey(result);
        } else if ("exit".equals(call.method)) {
            // Destroys the cached engine before the process exits.
            FlutterUtil.destroyFlutterEngine();
            System.exit(0);
            result.success(true);
        } else if ("getProjectType".equals(call.method)) {
            result.success(AppUtil.projectType);
        } else if ("showThirdLogin".equals(call.method)) {
            Log.e(TAG, "onMethodCall: " + call.method);
            // Makes sure the game SDK is set up before login; if it already is, this does nothing.
            initGameSDK();
            String data = call.argument("data");
            showWebstSDKLoginView(result, data);
        } else if ("hideFloatingIcon".equals(call.method)) {
            Log.e(TAG, "onMethodCall: hideFloatingIcon!!!!!!!!!!!!!!");
            GameSDK.getInstance().onGameExtensionEvent(activity, "hideFloatingIcon", "");
            result.success(true);
        } else if ("uploadOemId".equals(call.method)) {
            String oemId = call.argument("oemid");
            Log.e(TAG, "onMethodCall: uploadOemId--->" + oemId);
            AppUtil.oemId = oemId;
            result.success(1);
        } else if ("setCanRequestPermission".equals(call.method)) {
            String flag = call.argument("canRequestPermission");
            // Only the exact string "1" enables permission requests; null or any other value
            // disables them.
            boolean canRequestPermission = TextUtils.equals(flag, "1");
            Log.e(TAG, "onMethodCall: canRequestPermission--->" + canRequestPermission);
            AppUtil.canRequestPermission = canRequestPermission;
            GameSDK.getInstance().sdkShouldRequestPermission(activity, canRequestPermission);
            result.success(true);
        } else if ("getAndroidOsVersion".equals(call.method)) {
            result.success(Build.VERSION.SDK_INT);
        } else if ("initGameSDK".equals(call.method)) {
            // Repeat calls are ignored because of the hasInitGameSDK flag.
            initGameSDK();
        } else if ("getDeviceId".equals(call.method)) {
            // The result is answered inside the OAID callback, so the device ID is read only after
            // the OAID has been stored.
            OaidHelper.callFromReflect(activity, oaId -> {
                DeviceUtil.setOAID(oaId);
                result.success(DeviceUtil.getDeviceId(activity));
            });
        } else if ("getAbiTypeStr".equals(call.method)) {
            result.success(AbiUtil.abiStr);
        }
    }

    /**
     * Registers an extension listener and calls onGameInit once. When the SDK later reports
     * SDK_AGREEMENT_ACCEPT with a true result, the third-party delegates start; any other event is
     * ignored.
     */
    private void initGameSDK() {
        Log.e(TAG, "initGameSDK--->");
        if (!hasInitGameSDK) {
            hasInitGameSDK = true;
            GameSDK.getInstance()
                    .registerGameExtensionListener((event, result, data) -> {
                        switch (event) {
                            case "SDK_AGREEMENT_ACCEPT":
                                if (result) {
                                    initThirdSDKDelegate();
                                }
                                break;
                            default:
                                break;
                        }
                    })
                    .onGameInit(activity);
        }
    }

    private void hasThirdSDKKey(Result result) {
        // Passes IThirdSDKDelegate::isCanInit to SDKManagerExt as the filter and sends its boolean
        // answer straight back to Flutter.
        boolean hasKeys = SDKManagerExt.isFilterKeysImport(IThirdSDKDelegate::isCanInit);
        LogUtil.print("hasKeys = " + hasKeys);
        result.success(hasKeys);
    }

    /**
     * Registers each of the three delegates only if nothing is registered under its key yet, so a
     * delegate registered earlier is kept. The manager is then started, once per instance.
     */
    private void initThirdSDKDelegate() {
        Log.e(TAG, "initThirdSDKDelegate: hasInit---->" + hasInitSDKManager);
        if (hasInitSDKManager) {
            return;
        }
        final SDKManager sdkManager = SDKManager.getInstance();
        if (isThirdSDKDelegateUnregistered(sdkManager, "ByteDanceDelegate")) {
            sdkManager.register("ByteDanceDelegate", new ByteDanceDelegate(activity, Config.getInstance().getByteDance()));
        }
        if (isThirdSDKDelegateUnregistered(sdkManager, "UCDelegate")) {
            sdkManager.register("UCDelegate", new UCDelegate(activity, Config.getInstance().getUc()));
        }
        if (isThirdSDKDelegateUnregistered(sdkManager, "DMPDelegate")) {
            sdkManager.register("DMPDelegate", new DMPDelegate(activity, Config.getInstance().getDmp()));
        }

        // The flag is set only after startInit, so if startInit throws, a later call tries the
        // whole setup again.
        sdkManager.startInit(activity);
        hasInitSDKManager = true;
    }

    // Returns true when no delegate is registered under the key yet
    private boolean isThirdSDKDelegateUnregistered(SDKManager sdkManager, String delegateKey) {
        IThirdSDKDelegate delegate = sdkManager.findDelegateByKey(delegateKey);
        return delegate == null;
    }

    /**
     * Answers -1 at once if no SDK delegate is registered. Otherwise it sets the base data, starts
     * login, and answers 1 on success or -1 on failure.
     */
    private void showWebstSDKLoginView(Result result, String data) {
        if (!GameSDK.getInstance().isSDKDelegateRegistered()) {
            result.success(-1);
            return;
        }
        hasThirdLogin = false;
        GameSDK.getInstance().setBaseData(activity, data);
        // The boolean argument is true only when AppUtil.applicationID equals this fixed ID. Of
        // the callback's values, only isSuccess reaches Flutter.
        GameSDK.getInstance().onGameLogin(activity, "", "", "com.fjtyol.mhsc.rycq".equals(AppUtil.applicationID), (isSuccess, userId, agentId, userName, token, extras, failMessage) -> {
            Log.e(TAG, "onCommonLoginResult: " + isSuccess);
            // A Flutter Result may be answered only once, so every callback after the first is
            // dropped.
            if (hasThirdLogin) {
                return;
            }
            if (isSuccess) {
                result.success(1);
            } else {
                result.success(-1);
            }
            hasThirdLogin = true;
        });
    }

    /**
     * Sends an implicit broadcast with the given action and one string extra stored under key.
     */
    private static void startIntent(Context context, String action, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Sends a call from native code to Flutter with string arguments. The reply is only logged, so
     * the caller gets no outcome back. channel is set in registerWith, so this needs an instance
     * made there.
     */
    public void invokeMethod(String method, Map<String, String> map) {
        LogUtil.print(method + "|" + map.toString());
        channel.invokeMethod(method, map, new Result() {
            @Override
            public void success(@Nullable Object result) {
                Log.d("flutter", "invokeMethod: success");
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.d("flutter", "invokeMethod: error");
            }

            @Override
            public void notImplemented() {
                Log.d("flutter", "invokeMethod: notImplemented");
            }
        });
    }
}
