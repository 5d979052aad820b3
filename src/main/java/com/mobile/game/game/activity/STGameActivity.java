/*
 * Hosts the Cocos2d-x game and connects it to the platform SDKs and WeChat. onCreate loads the
 * native libraries, taking the game library from the app or from a path passed in the launching
 * intent. It then sets up the battery and WeChat broadcast receivers, the WeChat delegate, FMOD,
 * PlatformSDK and the EventBus subscriptions. Lifecycle callbacks are forwarded to GameSDK and,
 * for most of them, SDKManager, while pay, auth and share results from EventBus events or WeChat
 * broadcasts are passed on to PlatformSDK. A permission flow keeps the pending callback, tip and
 * retry flag in fields between requestPermission and onRequestPermissionsResult.
 */
package com.mobile.game.game.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.game.sdk.lib.util.StConstants;
import com.mobile.game.commonlib.ui.PermissionPopupWindow;
import com.mobile.game.commonlib.utils.AppUtil;
import com.mobile.game.commonlib.utils.LogUtil;
import com.mobile.game.commonlib.utils.NavigationBar;
import com.mobile.game.commonlib.utils.WechatUtil;
import com.mobile.game.game.broadcastReceiver.BatteryReceiver;
import com.mobile.game.sdk.game.GameSDK;
import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.event.YidunCollectEvent;
import com.mobile.game.sdklib.event.YidunEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Map;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class STGameActivity extends Cocos2dxActivity {

    /**
     * When true, the first denial opens a dialog offering to ask again instead of reporting
     * failure. It is cleared once that dialog has been shown, or on a grant.
     */
    private boolean showPermissionDialog = false;
    /**
     * The permission and tip of the pending request, kept so showPermissionDialog can show the tip
     * and ask again for the same permission.
     */
    private String permissionString;
    private String permissionTip;
    private BatteryReceiver batteryReceiver;
    private NavigationBar navigationBar;
    private WechatReceiver wxReceiver;
    private WechatDelegate wechatDelegate;
    /**
     * Callback of the one pending request. While it is null, onRequestPermissionsResult only
     * forwards the result to the SDKs.
     */
    private PermissionInterface permissionInterface;
    /**
     * Popup shown alongside the system permission prompt and dismissed as soon as any permission
     * result comes back.
     */
    private PermissionPopupWindow permissionWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.print("STGameActivity onCreate");
        // The extras start empty and stay that way only if reading the intent throws. A missing
        // extra yields null instead.
        String soPath = "";
        String stPoint = "";
        String wxAppId = "";
        String agentId = "";
        try {
            soPath = getIntent().getStringExtra("soPath");
            wxAppId = getIntent().getStringExtra("wxAppId");
            agentId = getIntent().getStringExtra("agentId");
            stPoint = getIntent().getStringExtra("stPoint");
            LogUtil.print("STGameActivity" + ":" + soPath);
            LogUtil.print("STGameActivity" + ":" + wxAppId);
            LogUtil.print("STGameActivity" + ":" + agentId);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        } finally {
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
            System.loadLibrary("amr-codec");
            if (AppUtil.useLocalSo) {
                LogUtil.print("---------------> load so from native");
                System.loadLibrary("cocos2dcpp");
            } else {
                LogUtil.print("---------------> load so from network");
                LogUtil.print("load so path" + " = " + soPath);
                System.load(soPath);
            }
        }
        // Keeps the screen on for the whole time this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        //刘海屏动态隐藏状态栏和系统导航条
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        navigationBar = new NavigationBar(this);

        // Passes the agentId from the intent to SDKManager as the value of the BUGLY_SET_CHANNEL
        // event.
        SDKManager.getInstance().onEvent(this, SDKEvent.BUGLY_SET_CHANNEL, agentId);
        IntentFilter intentFilter = new IntentFilter();
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state as
        // soon as it is registered; it is unregistered in onDestroy.
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, intentFilter);
        // All three WeChat actions share one receiver, and WechatReceiver.onReceive picks the
        // handler by action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobile.game.wechat.auth");
        filter.addAction("com.mobile.game.wechat.share");
        filter.addAction("com.mobile.game.wechat.pay");
        wxReceiver = new WechatReceiver();
        // Only the app's own broadcasts may reach it: not exported from Android 13 on, and before that
        // open only to senders that hold the app's signature permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, filter, getPackageName() + ".permission.WECHAT_RESULT", null);
        }
        // The delegate is initialised with the app id before it is handed to PlatformSDK.init.
        // wechatAuthLogin and wechatPayResponse later use it to decode broadcast extras.
        wechatDelegate = new WechatDelegate();
        wechatDelegate.init(this, wxAppId);
        WechatUtil.appId = wxAppId;
        FMOD.init(this);
        PlatformSDK.init(this, wechatDelegate);
        PlatformSDK.stPoint = stPoint;
        // Registration turns on the three @Subscribe handlers below, which run on the main thread;
        // onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Defaults to false when the launching intent has no isEmulator extra.
        PlatformSDK.emulator = getIntent().getBooleanExtra("isEmulator", false);
        LogUtil.print("emulator:" + PlatformSDK.emulator);
        //注册回调函数
        GameSDK.getInstance().registerGameLogoutListener(PlatformSDK::onLogout).registerGameExtensionListener(PlatformSDK::onGameExtensionEvent).onGameInit(this);
        GameSDK.getInstance().onActivityCreate(this, savedInstanceState);
        SDKManager.getInstance().onActivityCreate(this, savedInstanceState);
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // Each rectangle overwrites notchHeight, so its final value is the right edge of
                // the last one. For example, rectangles with right edges 80 and then 120 leave
                // 120. Without a notch the value is left unchanged.
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        PlatformSDK.notchHeight = rect.right;
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameSDK.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GameSDK.getInstance().onActivityRestoreInstanceState(this, savedInstanceState);
    }

    /**
     * 处理支付结果
     *
     * @param payEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayEvent payEvent) {
        LogUtil.print(payEvent.toString());
        if (payEvent.getPayChannel() == StConstants.ST_PAY_TYPE_ALIPAY) {
            if (payEvent.isPayResult()) {
                LogUtil.print("ali pay success");
                if (!PlatformSDK.useServerBillIn) {
                    PlatformSDK.umengClientFinishPay(21);
                    LogUtil.print("ali pay success and report to umeng finish pay");
                }
            }
        } else if (payEvent.getPayChannel() == StConstants.ST_PAY_TYPE_WECHAT) {
            if (payEvent.isPayResult()) {
                LogUtil.print("wechat pay success");
                if (!PlatformSDK.useServerBillIn) {
                    PlatformSDK.umengClientFinishPay(30);
                    LogUtil.print("wechat pay success and report to umeng finish pay");
                }
            }
        }
        // Success is mapped to 1 and failure to 0. For example, a failed WeChat payment gives
        // onPayResult(0, message) and no finish-pay report.
        PlatformSDK.onPayResult(payEvent.isPayResult() ? 1 : 0, payEvent.getPayMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunResult(final YidunEvent yidunEvent) {
        // Events that arrive before the renderer's native init has completed are dropped, not
        // queued. The info string is sent as its default-charset bytes along with their length,
        // followed by the crypt bytes and their length.
        if (getGLSurfaceView().getCocos2dxRenderer().isNativeInitCompleted()) {
            PlatformSDK.onHTPHeartBeat(yidunEvent.getInfo().getBytes().length, yidunEvent.getInfo().getBytes(),
                    yidunEvent.getCryptInfo().length, yidunEvent.getCryptInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunCollectData(final YidunCollectEvent collectEvent) {
        // Uses the same guard as handleYidunResult, so collected data that arrives before native
        // init completes is dropped.
        if (getGLSurfaceView().getCocos2dxRenderer().isNativeInitCompleted()) {
            PlatformSDK.onHTPMrData(collectEvent.getAppId(), collectEvent.getCollectData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDK.getInstance().onActivityNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // GameSDK is told about the change before super handles it, the reverse of the order used
        // in the other forwarded callbacks.
        GameSDK.getInstance().onActivityConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // FMOD is closed before super.onDestroy, and the SDKs and receivers are torn down after
        // it. The isRegistered check ensures unregister is only called for a registered
        // subscriber.
        FMOD.close();
        super.onDestroy();
        SDKManager.getInstance().onActivityDestroy(this);
        GameSDK.getInstance().onActivityDestroy(this);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wxReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onActivityStart(this);
        GameSDK.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming reapplies the navigation bar handling as if the window had just gained focus.
        navigationBar.onWindowFocusChanged(true);
        SDKManager.getInstance().onActivityResume(this);
        GameSDK.getInstance().onActivityResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDK.getInstance().onActivityRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onActivityPause(this);
        GameSDK.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onActivityStop(this);
        GameSDK.getInstance().onActivityStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the activity's own key handling is
        // skipped and the key is reported as not handled.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void wechatAuthLogin(Bundle extras) {
        Map<String, String> data = wechatDelegate.onAuthResponse(extras);
        // A missing code throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Either one propagates out of WechatReceiver.onReceive.
        PlatformSDK.onWechatAuthResult(Integer.parseInt(Objects.requireNonNull(data.get("code"))), data.get("auth"));
    }

    public void wechatPayResponse(Bundle extras) {
        Map<String, String> data = wechatDelegate.onPayResponse(extras);
        int code = Integer.parseInt(Objects.requireNonNull(data.get("code")));
        String receipt = data.get("receipt");
        // A finish-pay report is made only when the success value is exactly "1" and
        // useServerBillIn is false.
        if (data.get("success").equals("1")) {
            if (!PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(30);
            }
        }
        // The code and receipt reach PlatformSDK whatever the success value was.
        PlatformSDK.onPayResult(code, receipt);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtil.print("onActivityResult requestCode = "
                + requestCode + " resultCode = " + resultCode);
        // Both SDKs see every result, including those with null data, before the early return.
        SDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        GameSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("resultCode");
        // A resultCode extra equal to "success", ignoring case, counts as a completed WeChat
        // payment. A missing or empty value logs "wechat not pay".
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
            LogUtil.print("wechat pay success");
            if (!PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(30);
            }
        } else {
            LogUtil.print("wechat not pay");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        GameSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The popup is closed on any result, even when no callback is waiting.
        if (permissionWindow != null) {
            permissionWindow.dismiss();
            permissionWindow = null;
        }
        if (permissionInterface != null) {
            // Empty or mismatched arrays are reported as a denial.
            if (permissions.length != grantResults.length || grantResults.length <= 0) {
                permissionInterface.requestPermissionResult(false);
                return;
            }
            // With a single denied permission and the flag set, the dialog opens, the flag is
            // cleared and the callback is kept for the dialog. A second denial then reports false
            // and clears the callback. A grant resets the stored state, reports true and clears
            // the callback.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (showPermissionDialog) {
                        showPermissionDialog();
                        showPermissionDialog = false;
                    } else {
                        permissionInterface.requestPermissionResult(false);
                        permissionInterface = null;
                        return;
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog = false;
                    permissionString = "";
                    permissionTip = "";
                    permissionInterface.requestPermissionResult(true);
                    permissionInterface = null;
                }
            }
        }
    }

    //检查是否有指定权限
    public boolean checkPermission(final String permissionString) {
        // Below API 23 permissions are granted at install time, so they are treated as already
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Reports true at once on old APIs or when the permission is already held. Otherwise it stores
     * the request state, shows the tip popup over the decor view and asks with request code 1.
     */
    public void requestPermission(final String permissionString, final PermissionInterface permissionInterface,
                                  final boolean showPermissionDialog, final String permissionTip) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionInterface.requestPermissionResult(true);
            return;
        }
        if (checkPermission(permissionString)) {
            permissionInterface.requestPermissionResult(true);
            return;
        }
        this.permissionInterface = permissionInterface;
        this.showPermissionDialog = showPermissionDialog;
        this.permissionString = permissionString;
        this.permissionTip = permissionTip;
        permissionWindow = new PermissionPopupWindow(this, permissionTip);
        permissionWindow.showAsDropDown(getWindow().getDecorView(), 0, 0);
        ActivityCompat.requestPermissions(this, new String[]{permissionString}, 1);
    }

    /**
     * Used by the dialog to ask again. It stores no new callback, so the result still reaches the
     * permissionInterface kept from the first request.
     */
    public void requestPermission(final String permissionString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return;
        }
        if (checkPermission(permissionString)) {
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permissionString}, 1);
    }

    /**
     * 显示提示框
     */
    private void showPermissionDialog() {
        // One button asks again for the stored permission through the one-argument
        // requestPermission. The other reports false to the waiting callback and closes the
        // dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("权限申请");
        alertDialog.setMessage(permissionTip);
        alertDialog.setNegativeButton("确定", (dialog, which) -> requestPermission(permissionString));
        alertDialog.setPositiveButton("取消", (dialog, which) -> {
            permissionInterface.requestPermissionResult(false);
            dialog.dismiss();
        });
        alertDialog.show();
    }

    class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no extras is ignored for every action.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);
            if ("com.mobile.game.wechat.pay".equals(action)) {
                wechatPayResponse(extras);
            } else if ("com.mobile.game.wechat.auth".equals(action)) {
                LogUtil.print("WechatDelegate wechat_auth");
                wechatAuthLogin(extras);
            } else if ("com.mobile.game.wechat.share".equals(action)) {
                LogUtil.print("wechat share :" + extras.getBoolean("wechat_share"));
                // Only a successful share is reported. A false or missing wechat_share value
                // produces no callback.
                if (extras.getBoolean("wechat_share")) {
                    PlatformSDK.onWeChatShare(true);
                }
            }
        }
    }

}
