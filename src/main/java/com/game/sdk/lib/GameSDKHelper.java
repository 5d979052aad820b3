/*
 * A process-wide singleton that connects a game's Application and Activity lifecycle to the SDK's
 * login, real-name, payment and floating-button UI. The host calls init once with the Application
 * and then forwards each Activity lifecycle event. These events register and unregister two local
 * broadcast receivers, and they run third-party SDK initialisation for the matching
 * ThirdSDKMoment. Login starts in showLoginView: an agreement dialog appears until it is accepted,
 * then an optional permission request, then checkAndShowLoginView. That method shows the login
 * dialog, starts one-key auth, or restores the session from a saved cookie. Results come back as
 * "ST_ACTION_..." local broadcasts, which localReceiver turns into hasLogin changes, floating-view
 * changes and OnSessionCallback calls.
 */
package com.game.sdk.lib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.bean.BaseData;
import com.game.sdk.lib.bean.OrderPayInfo;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnPayCallback;
import com.game.sdk.lib.listener.OnRealNameCallback;
import com.game.sdk.lib.listener.OnSessionCallback;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.sdk_pay.OrderPayUtil;
import com.game.sdk.lib.session.LoginViewBinder;
import com.game.sdk.lib.third.GlobalSDKManager;
import com.game.sdk.lib.third.SDKConfig;
import com.game.sdk.lib.third.ThirdSDKMoment;
import com.game.sdk.lib.third.umeng.UmengSDKConfig;
import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.LogUtil;
import com.game.sdk.lib.util.PermissionsUtils;
import com.game.sdk.lib.util.RealNameChecker;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.util.SPUtil;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKAgreementDialog;
import com.game.sdk.lib.widget.SDKFloatingView;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class GameSDKHelper {

    private static final String TAG = "GameSDKHelper";

    /**
     * Host for dialogs and the floating view. It is replaced by each newly created activity and is
     * preferred over the application by getContext.
     */
    private Activity currentActivity;
    private Application application;
    /**
     * May stay null, so every use below checks it first.
     */
    private OnSessionCallback globalSessionCallback;
    private SPUtil spUtil;
    private IntentFilter localIntentFilter;
    private IntentFilter oneKeyAuthIntentFilter;
    /**
     * Set true by ST_ACTION_LOGIN_SUCCESS and false by ST_ACTION_LOGOUT. It gates floating-view
     * handling on resume, pause and dialog close, and it gates doPay.
     */
    private boolean hasLogin = false;
    /**
     * Created lazily in checkAndShowLoginView with the activity that is current at that moment.
     */
    private SDKFloatingView floatingView;
    /**
     * Starts as an empty BaseData and is replaced only by a successful setBaseData parse.
     */
    private BaseData baseData = new BaseData();
    private SDKAgreementDialog agreementDialog;
    public static boolean privacyCheckState = false;

    //<editor-fold desc="配置相关">
    //是否需要请求权限
    private boolean needRequestPermission = true;
    //请求权限的请求码
    private static final int PERMISSION_REQUEST_CODE = 1000000;
    //request_permissions
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    //配置json
    private JSONObject agreementJsonObject;
    //</editor-fold>

    private GameSDKHelper() {
    }

    /**
     * Returns whatever instance is held now. After a failed parse in setBaseData, this is still
     * the previous value.
     */
    public BaseData getBaseData() {
        return baseData;
    }

    /**
     * The enum holder below makes the JVM create the single instance on first use of SingleTon.
     */
    public static GameSDKHelper getInstance() {
        return SingleTon.INSTANCE.gameSDKHelper;
    }

    /**
     * Registration goes straight to GlobalSDKManager. The method returns this, so it can be
     * chained with needPermission and registerSessionCallback.
     */
    public GameSDKHelper withThirdSDK(SDKConfig config) {
        GlobalSDKManager.getInstance().register(config);
        return this;
    }

    /**
     * Read in the agreement-accept callback of showLoginView. With false, login goes straight to
     * checkAndShowLoginView with no permission request.
     */
    public GameSDKHelper needPermission(boolean need) {
        this.needRequestPermission = need;
        return this;
    }

    public boolean isNeedRequestPermission() {
        return needRequestPermission;
    }

    /**
     * Must run before any onGameActivity* call, because spUtil and both IntentFilters built here
     * are used by onGameActivityCreate and onGameActivityResume.
     */
    public void init(Application application) {
        this.application = application;
        spUtil = new SPUtil(application);
        localIntentFilter = new IntentFilter();
        oneKeyAuthIntentFilter = new IntentFilter();

        // The two filters are kept apart because their receivers live for different spans.
        // localReceiver is registered only between resume and pause, while oneKeyAuthReceiver
        // stays registered from create to destroy.
        localIntentFilter.addAction("ST_ACTION_USER_PROFILE");
        localIntentFilter.addAction("ST_ACTION_LOGOUT");
        localIntentFilter.addAction("ST_ACTION_LOGIN_SUCCESS");
        localIntentFilter.addAction("ST_ACTION_LOGIN_FAILED");
        localIntentFilter.addAction("ST_ACTION_CLOSE_DIALOG");
        localIntentFilter.addAction("ST_ACTION_REGISTER");
        oneKeyAuthIntentFilter.addAction("ST_ACTION_ONE_KEY_AUTH_SUCCESS");
        oneKeyAuthIntentFilter.addAction("ST_ACTION_ONE_KEY_AUTH_FAILED");

        agreementJsonObject = Utils.getJsonObjectFromAssets(application, "cs_agreement_config.json");

        //pre app
        GlobalSDKManager.getInstance().startPreInit(ThirdSDKMoment.APP);
        // Each lifecycle moment runs the same pair, startPreInit before startInit, so third-party
        // configs tied to that moment are prepared first.
        GlobalSDKManager.getInstance().startInit(ThirdSDKMoment.APP);
    }

    public JSONObject getAgreementJsonObject() {
        return agreementJsonObject;
    }

    public GameSDKHelper registerSessionCallback(OnSessionCallback sessionCallback) {
        this.globalSessionCallback = sessionCallback;
        return this;
    }

    /**
     * Falls back to the application when no activity has been created yet. Both values are null
     * before init.
     */
    public Context getContext() {
        return currentActivity != null ? currentActivity : application;
    }

    /**
     * Static so other SDK classes can reach preferences without the instance. It stays null until
     * init has run.
     */
    public static SPUtil getSpUtil() {
        return SingleTon.INSTANCE.gameSDKHelper.spUtil;
    }

    public void onGameActivityCreate(Activity activity) {
        LogUtil.print(TAG, "onGameActivityCreate--->" + activity);
        // The condition reduces to "a different activity", so the most recently created activity
        // always becomes current.
        if (currentActivity == null || currentActivity != activity) {
            currentActivity = activity;
        }
        OrderPayUtil.getInstance().init(activity);

        SDKGlobalDataDialogHelper.getInstance().init(activity);

        //pre first
        GlobalSDKManager.getInstance().startPreInit(ThirdSDKMoment.ACTIVITY_CREATE);
        GlobalSDKManager.getInstance().startInit(ThirdSDKMoment.ACTIVITY_CREATE);

        // Kept registered until onGameActivityDestroy, so one-key results still arrive while the
        // game activity is paused behind the auth screen.
        LocalBroadcastManager.getInstance(activity).registerReceiver(oneKeyAuthReceiver, oneKeyAuthIntentFilter);

        //getNotchSizeFirst
        int notch = 0;
        // The default of -1 means no width has been cached. Any stored value of 0 or more is
        // reused without querying the device again.
        if ((notch = spUtil.getInt("ST_SP_NOTCH_SIZE", -1)) >= 0) {
            notchSize = notch;
        } else {
            // The query runs only when nothing is cached, and its result is cached only when a
            // notch exists. The width is right minus left of the first notch rect: for example,
            // left 400 and right 680 give 280. If the floating view already exists, it is updated
            // here; otherwise checkAndShowLoginView applies notchSize when it creates the view.
            NotchScreenManager.getInstance().getNotchInfo(activity, notchScreenInfo -> {
                if (notchScreenInfo != null && notchScreenInfo.hasNotch) {
                    Rect rect = notchScreenInfo.notchRects.get(0);
                    notchSize = rect.right - rect.left;
                    spUtil.put("ST_SP_NOTCH_SIZE", notchSize);
                    if (floatingView != null) {
                        floatingView.setNotchSize(notchSize);
                    }
                }
            });
        }
    }

    /**
     * Re-attaches the floating button to this activity after login and shows any pending SDK
     * dialog. Session broadcasts are handled only while an activity is resumed, because
     * localReceiver is registered here.
     */
    public void onGameActivityResume(Activity activity) {
        LogUtil.print(TAG, "onGameActivityResume--->" + activity);
        if (hasLogin) {
            floatingView.append(activity);
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(localReceiver, localIntentFilter);
        SDKGlobalDataDialogHelper.getInstance().show();

        //pre first
        GlobalSDKManager.getInstance().startPreInit(ThirdSDKMoment.ACTIVITY_RESUME);
        GlobalSDKManager.getInstance().startInit(ThirdSDKMoment.ACTIVITY_RESUME);

    }

    /**
     * Mirrors onGameActivityResume: it detaches the floating view after login and unregisters
     * localReceiver. Broadcasts sent while paused reach no handler here.
     */
    public void onGameActivityPause(Activity activity) {
        LogUtil.print(TAG, "onGameActivityPause--->" + activity);
        if (hasLogin) {
            floatingView.dismiss(activity);
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(localReceiver);

    }

    /**
     * Clears the SDK's global dialog and ends one-key result handling that started in
     * onGameActivityCreate.
     */
    public void onGameActivityDestroy(Activity activity) {
        LogUtil.print(TAG, "onGameActivityDestroy--->" + activity);
        SDKGlobalDataDialogHelper.getInstance().remove();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(oneKeyAuthReceiver);

    }

    /**
     * Only a successful return from the pay screen closes the SDK dialog. Cancelled or foreign
     * results leave it open.
     */
    public void onGameActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == StConstants.ST_REQUEST_CODE_PAY
                && resultCode == Activity.RESULT_OK) {
            SDKGlobalDataDialogHelper.getInstance().dismiss();
        }
    }

    /**
     * The agreement dialog is dismissed whatever the request code is. Grant results are not
     * inspected, so login continues for PERMISSION_REQUEST_CODE even when permissions are denied.
     */
    public void onGameRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResult) {
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        checkAndShowLoginView();
    }

    /**
     * True while the stored flag is 0, which is also the value when the key is absent. The accept
     * callback in showLoginView sets it to 1.
     */
    public boolean checkAgreementDialogCanShown() {
        //未同意过，展示一次协议
        return spUtil.getInt("ST_SP_AGREEMENT_DIALOG_SHOWN", 0) == 0;
    }

    /**
     * Entry point for the game's login. It shows the agreement first when it has not yet been
     * accepted.
     */
    public void showLoginView() {
        if (checkAgreementDialogCanShown()) {
            agreementDialog = new SDKAgreementDialog(currentActivity, (dialog, isAllChecked) -> {
                // One-key auth is started with only the start bit, so a one-key failure at this
                // point shows no login dialog.
                checkAndInitOneKeyAuth(false);
                //直接同意过，就不再展示了
                getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);
                if (globalSessionCallback != null) {
                    globalSessionCallback.onAgreementAccept();
                }
                dialog.dismiss();
                // The permission request is made only when permissions are enabled and every
                // agreement box is checked. The flow then resumes in
                // onGameRequestPermissionsResult; in all other cases it goes straight to the login
                // view.
                if (needRequestPermission && isAllChecked) {
                    PermissionsUtils.registerSystemPermissions(REQUEST_PERMISSIONS, PERMISSION_REQUEST_CODE);
                } else {
                    checkAndShowLoginView();
                }
            });
            agreementDialog.show();
        } else {
            // The agreement was accepted earlier, so the same steps run with no dialog and no
            // permission request.
            checkAndInitOneKeyAuth(false);
            checkAndShowLoginView();
        }
    }

    /**
     * Returns true only when the Umeng config is registered and one-key login is on. The caller
     * then skips the normal login dialog. The event sets both the start and the show-login bit
     * when one-key auth should be shown, and only the start bit otherwise. Initialisation is forced for the EVERY_WHERE moment if it has not yet
     * succeeded.
     */
    private boolean checkAndInitOneKeyAuth(boolean isOneKeyAuthShown) {
        UmengSDKConfig umengSDKConfig = GlobalSDKManager.getInstance().find("UmengSDKConfig");
        if (umengSDKConfig != null && umengSDKConfig.isUseOneKeyLogin()) {
            if (!umengSDKConfig.isSDKInitSuccess()) {
                umengSDKConfig.startPreInit(ThirdSDKMoment.EVERY_WHERE);
                umengSDKConfig.startInit(ThirdSDKMoment.EVERY_WHERE);
            }
            umengSDKConfig.doEvent(isOneKeyAuthShown
                    ? StConstants.ST_SDK_ACTION_ONE_KEY_AUTH_START | StConstants.ST_SDK_ACTION_ONE_KEY_AUTH_SHOW_LOGIN
                    : StConstants.ST_SDK_ACTION_ONE_KEY_AUTH_START);
            return true;
        }
        return false;
    }

    /**
     * Decides how to log in. With no saved cookie it uses one-key auth or the login dialog. With a
     * cookie it restores the session by fetching user info, then account status, and routes to
     * success or real-name verification.
     */
    private void checkAndShowLoginView() {

        //没有就创建一个
        if (floatingView == null) {
            // Built once. The cached notch width is applied only when it is positive, meaning a
            // notch was measured.
            floatingView = new SDKFloatingView(currentActivity);
            if (notchSize > 0) {
                floatingView.setNotchSize(notchSize);
            }
        }
        //如果已经存在
        if (SDKGlobalDataDialogHelper.getInstance().contains(LoginViewBinder.class)) {
            // A login dialog is already queued or showing, so a second one is not stacked on top
            // of it.
            return;
        }

        // An empty or missing cookie means no saved session, so this is a fresh login.
        if (TextUtils.isEmpty(spUtil.getString("cs_sdk_cookie"))) {
            //一键登录不可用时，显示登录界面
            if (!checkAndInitOneKeyAuth(true)) {
                // The login dialog is shown directly only when one-key auth is unavailable.
                // Otherwise the show-login bit makes oneKeyAuthReceiver show it if one-key auth
                // fails.
                SDKGlobalDataDialogHelper.getInstance().withLoginType().show();
            }
        } else {//cs_cookie有，走现有逻辑，分情况登录
            // The start bit alone means a one-key failure stays silent while the cookie restore
            // below decides the outcome.
            checkAndInitOneKeyAuth(false);
            //先设置为null
            AtomicReference<UserResponse> userResponseAtomicReference = new AtomicReference<>();
            //用cookie请求用户信息
            HttpManager.getInstance().getUserInfo()
                    .compose(Utils.transformRequest())
                    .doOnNext(userResponseAtomicReference::set)
                    .flatMap(userResponse -> {
                        // The account status request runs only after user info succeeds. The user
                        // is kept through doOnNext in the AtomicReference, because after this
                        // flatMap the stream carries only the status.
                        return HttpManager.getInstance().getAccountStatus();
                    })
                    .compose(Utils.transformRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RealNameResponse>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(RealNameResponse realNameResponse) {
                            LogUtil.print(TAG, "onNext: " + realNameResponse);
                            // Code 1 means the account is verified, and the success broadcast
                            // carries the restored user to localReceiver. Every other code opens
                            // the real-name dialog for that user.
                            if (realNameResponse.getCode() == 1) {//已实名
                                Intent successIntent = new Intent("ST_ACTION_LOGIN_SUCCESS");
                                successIntent.putExtra("ST_INTENT_LOGIN_USER", userResponseAtomicReference.get());
                                LocalBroadcastManager.getInstance(getContext())
                                        .sendBroadcast(successIntent);
                            } else {
                                SDKGlobalDataDialogHelper.getInstance().withRealNameType(userResponseAtomicReference.get()).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure in either request, for example a rejected cookie, falls
                            // back to the login dialog.
                            SDKGlobalDataDialogHelper.getInstance().withLoginType().show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    /**
     * Before login it only reports onPayFailed, and only when a callback is given. After login the
     * pay dialog takes over the order and the callback.
     */
    public void doPay(OrderPayInfo orderPayInfo, OnPayCallback payCallback) {
        if (!hasLogin) {
            if (payCallback != null) {
                payCallback.onPayFailed();
            }
            return;
        }
        SDKGlobalDataDialogHelper.getInstance().withPayType(orderPayInfo, payCallback).show();
    }

    /**
     * Only sends the broadcast. The cookie clearing and callbacks happen in localReceiver, which
     * handles it only while an activity is resumed.
     */
    public void doLogout() {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ST_ACTION_LOGOUT"));
    }

    /**
     * Shows the view again if it is still attached, attaches it to the activity otherwise, and
     * does nothing before it is created.
     */
    private void showFloatingView(Activity activity) {
        if (floatingView == null) {
            return;
        }
        if (floatingView.hasParent()) {
            floatingView.show();
        } else {
            floatingView.append(activity);
        }
    }

    public void hideFloatingView() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    /**
     * On a parse exception the error is logged and the previous baseData is kept.
     */
    public void setBaseData(String data) {
        try {
            baseData = new Gson().fromJson(data, BaseData.class);
            LogUtil.print(TAG, baseData.toString());
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
    }

    /**
     * Handles one-key auth results. It lives from onGameActivityCreate to onGameActivityDestroy.
     */
    private final BroadcastReceiver oneKeyAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print(TAG, "oneKeyAuthReceive: " + context + "  " + intent);
            switch (intent.getAction()) {
                case "ST_ACTION_ONE_KEY_AUTH_SUCCESS":
                    // The one-key token is exchanged for an SDK session in authLogin.
                    String token = intent.getStringExtra("ST_INTENT_ONE_KEY_AUTH_KEY");
                    authLogin(token);
                    break;
                case "ST_ACTION_ONE_KEY_AUTH_FAILED":
                    UmengSDKConfig umengSDKConfig = GlobalSDKManager.getInstance().find("UmengSDKConfig");
                    // The login dialog appears only when the current one-key event carries the
                    // show-login bit. That bit is set only on the no-cookie path of
                    // checkAndShowLoginView; after the agreement or during a cookie restore, the
                    // failure is ignored.
                    if (umengSDKConfig != null && umengSDKConfig.isEventContains(StConstants.ST_SDK_ACTION_ONE_KEY_AUTH_SHOW_LOGIN)) {
                        LoadingUtil.getInstance().dismiss();
                        SDKGlobalDataDialogHelper.getInstance().withLoginType().show();
                    }
                    break;
            }
        }

    };

    /**
     * Turns session broadcasts into state changes and OnSessionCallback calls. It is registered
     * between resume and pause.
     */
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print(TAG, "localReceive: " + context + "  " + intent);
            switch (intent.getAction()) {
                case "ST_ACTION_LOGIN_FAILED":
                    if (globalSessionCallback != null) {
                        globalSessionCallback.onLoginFailed();
                    }
                    break;
                case "ST_ACTION_LOGIN_SUCCESS":
                    // The login flag and floating view are updated before the user extra is
                    // checked, so they change even when the callback then reports a failure.
                    hasLogin = true;

                    showFloatingView(currentActivity);
                    SDKGlobalDataDialogHelper.getInstance().dismiss();

                    // A success broadcast without a user is reported to the game as onLoginFailed.
                    UserResponse userResponse = intent.getParcelableExtra("ST_INTENT_LOGIN_USER");
                    LogUtil.print(TAG, "ST_ACTION_LOGIN_SUCCESS: " + (userResponse != null ? userResponse.getUserName() : null));
                    if (globalSessionCallback != null) {
                        if (userResponse != null) {
                            globalSessionCallback.onLoginSuccess(userResponse);
                        } else {
                            globalSessionCallback.onLoginFailed();
                        }
                    } else {
                        LogUtil.print(TAG, "ST_ACTION_LOGIN_SUCCESS:  globalSessionCallback is null");

                    }
                    break;
                case "ST_ACTION_LOGOUT":

                    // Clearing the cookie makes the next checkAndShowLoginView take the
                    // fresh-login path. The login dialog is then shown right away.
                    getSpUtil().put("cs_sdk_cookie", "");
                    hasLogin = false;
                    hideFloatingView();

                    if (globalSessionCallback != null) {
                        globalSessionCallback.onLogout();
                    }

                    SDKGlobalDataDialogHelper.getInstance().withLoginType().show();
                    break;
                case "ST_ACTION_USER_PROFILE":
                    // The floating button is hidden while the profile dialog is open.
                    // ST_ACTION_CLOSE_DIALOG brings it back after login.
                    hideFloatingView();

                    SDKGlobalDataDialogHelper.getInstance().withUserProfileType().show();
                    break;
                case "ST_ACTION_REGISTER":
                    // The user extra is passed on as it is, even when absent.
                    UserResponse user = intent.getParcelableExtra("ST_INTENT_LOGIN_USER");
                    if (globalSessionCallback != null) {
                        globalSessionCallback.onRegister(user);
                    }
                    break;
                case "ST_ACTION_CLOSE_DIALOG":
                    //隐藏当前dialog时,重新显示悬浮窗
                    if (hasLogin) {
                        // Closing any SDK dialog brings the floating button back, but only after
                        // login.
                        showFloatingView(currentActivity);
                    }
                    break;
            }
        }
    };


    /**
     * Exchanges a one-key token for a login through oauthLogin, then gets account status. It
     * routes to register and success broadcasts, the real-name dialog, or RealNameChecker, and
     * falls back to the login dialog on any error.
     */
    private void authLogin(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // The request carries the token and isPcPlay fixed at 0.
        map.put("isPcPlay", 0);
        //先设置为null
        AtomicReference<UserResponse> currentLoginUser = new AtomicReference<>();
        HttpManager.getInstance().oauthLogin(map)
                .compose(Utils.transformRequest())
                .flatMap(userResponse -> {
                    // Runs on the first response, before the status request. It records the user
                    // for later steps and saves the login type, with the user name stored under
                    // both the name key and the mobile key.
                    currentLoginUser.set(userResponse);
                    getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_ONE_KEY_AUTH);
                    getSpUtil().put("ST_SP_USER_NAME", userResponse.getUserName());
                    getSpUtil().put("ST_SP_USER_MOBILE", userResponse.getUserName());
                    return HttpManager.getInstance().getAccountStatus();
                })
                .compose(Utils.transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(new Observer<RealNameResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RealNameResponse realNameResponse) {

                        // The loading indicator is closed before any branch opens a dialog or
                        // sends a broadcast.
                        LoadingUtil.getInstance().dismiss();
                        // newType 1 marks a newly created account. Its register broadcast is sent
                        // before any success broadcast below, so onRegister is delivered ahead of
                        // onLoginSuccess.
                        if (currentLoginUser.get().getNewType() == 1) {
                            Intent registerIntent = new Intent("ST_ACTION_REGISTER");
                            registerIntent.putExtra("ST_INTENT_LOGIN_USER", currentLoginUser.get());
                            LocalBroadcastManager.getInstance(getContext())
                                    .sendBroadcast(registerIntent);
                        }

                        // Code 0 is unverified, code 1 is verified, and any other code is
                        // re-checked through RealNameChecker.
                        switch (realNameResponse.getCode()) {
                            case 0://未实名
                                Utils.showToast("您还未实名认证");
                                SDKGlobalDataDialogHelper.getInstance().withRealNameType(currentLoginUser.get()).show();
                                break;
                            case 1://已实名，直接登录
                                // Only the directly verified path stores the real-name info before
                                // the success broadcast.
                                Utils.saveUserRealNameInfo(realNameResponse);
                                Utils.showToast("登录成功");
                                getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_ONE_KEY_AUTH);
                                Intent successIntent = new Intent("ST_ACTION_LOGIN_SUCCESS");
                                successIntent.putExtra("ST_INTENT_LOGIN_USER", currentLoginUser.get());
                                LocalBroadcastManager.getInstance(getContext())
                                        .sendBroadcast(successIntent);

                                break;
                            default://其他状态，重新检查实名
                                // If the check succeeds, the same success broadcast as code 1 is
                                // sent, without saving real-name info. If it fails, the real-name
                                // dialog opens for the new user.
                                new RealNameChecker().setRealNameState(new OnRealNameCallback() {
                                    @Override
                                    public void onSetSuccess() {
                                        Utils.showToast("登录成功");
                                        getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_ONE_KEY_AUTH);
                                        Intent successIntent1 = new Intent("ST_ACTION_LOGIN_SUCCESS");
                                        successIntent1.putExtra("ST_INTENT_LOGIN_USER", currentLoginUser.get());
                                        LocalBroadcastManager.getInstance(getContext())
                                                .sendBroadcast(successIntent1);
                                    }

                                    @Override
                                    public void onSetFailed() {
                                        SDKGlobalDataDialogHelper.getInstance().withRealNameType(currentLoginUser.get()).show();
                                    }
                                });
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed one-key login falls back to the manual login dialog.
                        SDKGlobalDataDialogHelper.getInstance().withLoginType().show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The enum holds the one GameSDKHelper and returns it through getInstance and getSpUtil.
     */
    enum SingleTon {
        INSTANCE;
        private final GameSDKHelper gameSDKHelper = new GameSDKHelper();
    }

    /**
     * Width of the first notch rect, taken from the cache or from NotchScreenManager. The value 0
     * means no notch is known, and checkAndShowLoginView skips it in that case.
     */
    private int notchSize = 0;
}
