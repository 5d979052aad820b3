/*
 * Static bridge that keeps one Activity and a WeChat delegate. It routes payment, sharing, login,
 * logout, role data and event reporting to the WeChat delegate, AliPayActivity, GameSDK and
 * SDKManager, and hands outcomes back through native methods. init must run before any method that
 * reads activity or wechatDelegate, since both stay null until then. The quick* methods turn game
 * fields into JSON and pass it on through thirdSetRoleInfo or thirdPay. cannotLogout, set by
 * setYidunRoleInfo, decides whether logout stops after the SDKManager event or also runs the
 * GameSDK logout.
 */
package com.zalvidor.shentu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.game.commonlib.manager.STActivityManager;
import com.mobile.game.commonlib.utils.AppUtil;
import com.mobile.game.commonlib.utils.CommonUtil;
import com.mobile.game.commonlib.utils.DeviceUtil;
import com.mobile.game.commonlib.utils.LogUtil;
import com.mobile.game.commonlib.utils.NetUtil;
import com.mobile.game.game.activity.STGameActivity;
import com.mobile.game.game.common.PayPlatformType;
import com.mobile.game.sdk.game.GameSDK;
import com.mobile.game.sdklib.ali.AliPayActivity;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.WechatDelegate;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {

    private static final String TAG = "PlatformSDK";

    /**
     * Index 1 is the storage permission used by saveImageToSystemMedia. requestPermission accepts
     * only indices 0 and 1.
     */
    private static final String[] REQUEST_PERMISSIONS =
            {Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set only by init. Until then, methods that dereference it throw, except getAppVersion, which
     * returns 0, and getAppPackageName, which returns an empty string.
     */
    private static Activity       activity;
    public static  WechatDelegate wechatDelegate;

    /**
     * This field and batteryCharging are not assigned in this class. The getters return them as
     * they are, so they read 0 and false until something else sets them.
     */
    public static int    batteryLevel       = 0;
    public static boolean batteryCharging     = false;

    public static String accountInfo         = "";
    public static String stPoint             = "";
    public static boolean emulator             = false;

    /**
     * Written by setUseServerBillIn and not read anywhere in this class.
     */
    public static boolean useServerBillIn    = false;
    /**
     * Becomes true in setYidunRoleInfo. While it is true, every logout call stops after sending
     * the SDKManager LOGOUT event.
     */
    private static boolean cannotLogout      = false;
    public static int notchHeight = 0;


    /**
     * Initialises AliPayActivity with the activity before keeping it for the other calls.
     */
    public static void init(Activity act, WechatDelegate wechatDelegate) {
        PlatformSDK.wechatDelegate = wechatDelegate;
        AliPayActivity.init(act);
        activity = act;
    }

    /**
     * Checks payPlatform against each PayPlatformType value in turn, and an unmatched value is
     * only logged. For example, a value equal to ALIPAY.value() goes to
     * AliPayActivity.pay(params). The three WeChat mini-program and wap variants also pass the
     * stored activity.
     */
    public static void pay(int payPlatform,
                           String params) {
        LogUtil.print("pay " + payPlatform + "   " + params);
        if (payPlatform == PayPlatformType.WECHAT.value()) {
            LogUtil.print("wx pay");
            wechatDelegate.pay(params);
        } else if (payPlatform == PayPlatformType.ALIPAY.value()) {
            LogUtil.print("ali pay");
            AliPayActivity.pay(params);
        } else if (payPlatform == PayPlatformType.WECHAT_MINI_WFT.value()) {
            LogUtil.print("wx wft mini program pay");
            wechatDelegate.wftMiniProgramPay(params, activity);
        } else if (payPlatform == PayPlatformType.WECHAT_NOW_PAY_WAP.value()){
            LogUtil.print("wx now pay wap");
            wechatDelegate.nowWapPay(params, activity);
        } else if(payPlatform == PayPlatformType.WECHAT_MINI_PROGRAM.value()) {
            LogUtil.print("wx native pay");
            wechatDelegate.miniProgramPay(params, activity);
        } else if (payPlatform == PayPlatformType.ALIPAY_NOW_PAY.value()) {
            LogUtil.print("ali now pay");
            AliPayActivity.payWithNow(params);
        }
    }

    public static void wxSignIn() {
        wechatDelegate.signIn();
    }

    public static void wxShareText(int wxReq, String text) {
        wechatDelegate.shareText(wxReq, text);
    }

    public static void wxShareCapture(int wxReq, String imagePath) {
        wechatDelegate.shareCapture(wxReq, imagePath);
    }

    public static void wxShareWebpage(int wxReq, String pageUrl, String title, String text) {
        // The share call always gets a fixed final argument of 0.
        wechatDelegate.shareWebpage(wxReq, pageUrl, title, text, 0);
    }

    /**
     * Only WeChat is checked for an installed app. Every other value, including an unknown one,
     * returns true.
     */
    public static boolean hasPayPlatform(int payPlatform) {
        if (payPlatform == PayPlatformType.WECHAT.value()) {
            return wechatDelegate.isWXAppInstalled();
        }
        return true;
    }

    /**
     * Returns false when activity is not an STGameActivity, or when storage permission is missing
     * and AppUtil.canRequestPermission is false. Otherwise it either saves directly or requests
     * the permission and waits for the result.
     */
    public static boolean saveImageToSystemMedia(String imagePath) {
        if (activity instanceof STGameActivity) {
            final STGameActivity act = (STGameActivity) activity;
            if (act.checkPermission(REQUEST_PERMISSIONS[1])) {
                LogUtil.print("saveImageToSystemMedia Has Storage Permission");
                return CommonUtil.saveImageToSystemMedia(activity, imagePath, true);
            } else {
                LogUtil.print("saveImageToSystemMedia Request Storage Permission 111");
                if (AppUtil.canRequestPermission) {
                    LogUtil.print("saveImageToSystemMedia Request Storage Permission 222");
                    // These two objects carry the save result from the UI-thread permission
                    // callback back to this waiting thread.
                    AtomicBoolean isSave = new AtomicBoolean(false);
                    CountDownLatch cdl = new CountDownLatch(1);
                    act.runOnUiThread(() -> {
                        act.requestPermission(REQUEST_PERMISSIONS[1], (result) -> {
                            // The save is attempted whatever the permission result is, and that
                            // result is passed on as the third argument. The direct path above
                            // passes true.
                            boolean isSaveSuccess = CommonUtil.saveImageToSystemMedia(activity, imagePath, result);
                            isSave.set(isSaveSuccess);
                            cdl.countDown();
                            return result;
                        }, false, "[存储权限使用说明] 为了保存您的随机账号密码截图，特地向您申请该权限");
                    });
                    try {
                        // The calling thread is blocked for up to 5 seconds. await returns false
                        // on timeout, and the save result is read either way.
                        LogUtil.print("saveImageToSystemMedia Request Storage Permission Countdown Result: " + cdl.await(5, TimeUnit.SECONDS) + "  Save Result:" + isSave.get());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After a timeout or an interrupt this returns false, unless the callback has
                    // already stored true.
                    return isSave.get();
                }
            }
        }
        return false;
    }

    public static String getUUID() {
        return DeviceUtil.getDeviceId(activity);
    }

    public static String getDeviceType() {
        return DeviceUtil.getDeviceType();
    }

    public static boolean isWifiConnected() {
        // Only the Wi-Fi network type counts; every other value counts as not connected.
        return NetUtil.getNetType(activity.getBaseContext()) == ConnectivityManager.TYPE_WIFI;
    }


    public static int getNetSignalLevel() {
        return DeviceUtil.getNetSignalLevel(activity);
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static boolean batteryIsCharging() {
        return batteryCharging;
    }

    public static void setPasteboardText(String text) {
        CommonUtil.setPasteboardText(activity, text);
    }

    public static String getClipboardText() {
        return CommonUtil.getClipboardText(activity);
    }

    /**
     * The key is appended as it is to an already URL-encoded query. Any exception from
     * startActivity gives false, for example when no activity handles the scheme.
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * These bodies are implemented in native code. Calling one before the matching library is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void onWeChatShare(boolean result);
    public static native void onSwitchAccount(boolean quickLoginStatus, String powerId, String openId, String token, String channelId, String data);
    public static native void onQuickSwitchAccount(boolean quickLoginStatus, String powerId, String openId, String token, String channelId, String data);
    public static native void onLogout();
    public static native void onCommonLogin(boolean quickLoginStatus, String powerId, String openId, String data, String openIdType, String token, String userName);
    public static native void onQuickLogin(boolean status, String uid, String token, String channelId, String openPlatId, String extra);
    public static native void onExit();

    public static String getAccountInfo() {
        LogUtil.print("getAccountInfo:" + accountInfo);
        return accountInfo;
    }

    public static String getStPoint(){
        return stPoint;
    }

    /**
     * 获取应用的版本号
     *
     * @return 版本号，获取失败时为 0
     */
    public static int getAppVersion() {
        if (activity == null) {
            return 0;
        }
        try {
            // Reads versionCode for this app's own package with no extra flags. Any failure is
            // logged and gives 0.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            return 0;
        }
    }

    public static String getDeviceData() {
        try {
            JSONObject json = new JSONObject();
            // Oppo, ......
            json.put("brand", Build.BRAND);
            // x86, arm, x86_64, ......
            json.put("cpu_api", Build.CPU_ABI);
            // Pixel, Vivo Y89A, ......
            json.put("model", Build.MODEL);
            // SamSung, Huawei, ......
            json.put("manufacturer", Build.MANUFACTURER);
            // 8.0, 9.0, ......
            json.put("os", Build.VERSION.RELEASE);
            // 28, 29, ......
            json.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

            // The same JSON text is logged and returned. Any exception from put gives an empty
            // string.
            LogUtil.print(json.toString());
            return json.toString();
        }catch (Exception e){
            return "";
        }
    }

    public static void umengReg(String sid) {
        LogUtil.print("umeng umengReg userId = " + sid);
        // Each umeng method below sends one SDKManager event with the current activity and its
        // arguments in a fixed order.
        SDKManager.getInstance().onEvent(activity, SDKEvent.REGISTER, sid);
    }

    public static void umengLogin(String sid) {
        LogUtil.print("umeng login userId = " + sid);
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, sid);
    }

    public static void umengCreateRole(String sid) {
        LogUtil.print("umeng create role userId = " + sid);
        SDKManager.getInstance().onEvent(activity, SDKEvent.CREATE_ROLE, sid);
    }

    public static void umengStartPay(String product, String id, String sid, String price) {
        LogUtil.print("umeng create start pay:" + product + " orderId:" + id + " itemName:" + sid + " price:" + price);
        // The arguments are reordered for the event: price, id, product, then sid.
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY, price, id, product, sid);
    }

    public static void umengClientFinishPay(int type) {
        LogUtil.print("PlatformSDK umengClientFinishPay client");
        // The int type is turned into a decimal string by concatenation, for example 2 becomes
        // "2".
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH, "" + type);
    }

    public static void umengServerFinishPay(String product, String id, String sid, String price, int type) {
        LogUtil.print("PlatformSDK umengServerFinishPay server");
        // The event arguments are type as a string, then price, product, id and sid.
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH_BY_SERVER, "" + type, price, product, id, sid);
    }

    public static boolean isEmulator(){
        LogUtil.print("Platform isEmulator : " + emulator);
        return emulator;
    }

    public static void requestPermission(int index) {
        // An out-of-range index is ignored, as is any activity that is not an STGameActivity.
        if(index < 0 || index >= REQUEST_PERMISSIONS.length) {
            return;
        }
        if(activity instanceof  STGameActivity){
            STGameActivity act = (STGameActivity)activity;
            act.requestPermission(REQUEST_PERMISSIONS[index]);
        }

    }

    public static String getAppPackageName(){
        String packageName="";
        try{
            // Falls back to the empty string when activity is null or the lookup throws.
            packageName = activity.getApplication().getPackageName();
        }catch (Exception e){

        }
        return packageName;
    }

    public static void setYidunRoleInfo(String roleID, String roleName, String serverName, String level, String vipLevel){
        LogUtil.print(
                "PlatformSDK setYidunRoleInfo roleId:" + roleID
                        + " roleName:" + roleName+ " roleAccount:" + serverName
                        + " roleServer:" + level+ " gameJson:" + vipLevel
        );
        // Set before the LOGIN event goes out. From then on, logout no longer reaches GameSDK.
        cannotLogout = true;
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, roleID, roleName, serverName, level, vipLevel);
    }

    //htp接口
    public static void setHTPImpIoctl(int online, int playTime){
        LogUtil.print(
                "PlatformSDK setHTPImpIoctl gamePlayId:" + online
                        + " sceneId:" + playTime
        );
        // Both ints are sent as decimal strings, for example 1 and 30 become "1" and "30".
        SDKManager.getInstance().onEvent(activity, SDKEvent.TOUCH_EVENT, "" + online, "" + playTime);
    }

    public static void setUseServerBillIn(boolean isUseServer){
        LogUtil.print("setUseServerBillIn: " + isUseServer);
        useServerBillIn = isUseServer;
    }

    public static void logout(){
        LogUtil.print("java PlatformSDK logout  --->" + cannotLogout);
        // The LOGOUT event is always sent first, whatever the value of cannotLogout.
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGOUT);
        if(cannotLogout){
            LogUtil.print("java PlatformSDK logout return~~  ");
            return;
        }

        // The GameSDK logout runs only when cannotLogout is false, and it gets onLogout as its
        // completion callback.
        GameSDK.getInstance().onGameLogout(activity, () -> onLogout());
        cannotLogout = false;
    }
    /**
     * This method and bangcleSetGuid have empty bodies, so calling them does nothing.
     */
    public static void restartApp(){}

    public static void bangcleSetGuid(long guid) {
    }
    public static void sdkCommonLogin(String account, String pwd){
        LogUtil.print("login ---> sdkCommonLogin");
        // The boolean compares AppUtil.applicationID with a fixed package name, and the value
        // STMainApplication.onCreate assigns makes it false. The callback's values are passed to
        // onCommonLogin in the same positions, so agentId fills openId and userName fills data.
        GameSDK.getInstance().onGameLogin(activity, account, pwd, "com.fjtyol.mhsc.rycq".equals(AppUtil.applicationID), (isSuccess, userId, agentId, userName, token, extras, failMessage) -> {
            onCommonLogin(isSuccess, userId, agentId, userName, token, extras, failMessage);
        });
    }
    public static void exit(){
        GameSDK.getInstance().onGameExtensionEvent(activity,"exit", "");
    }

    /**
     * Finishes every tracked activity and then ends the process with status 0. If finishing
     * throws, the exception is logged and System.exit is skipped.
     */
    public static void sdkExit(){
        try {
            STActivityManager.getInstance().finishAllActivity();
            System.exit(0);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
    }
    public static void thirdPay(String json){
        GameSDK.getInstance().onGamePay(activity, json);
    }
    public static void thirdSetRoleInfo(String json){
        GameSDK.getInstance().onGameSetRoleInfo(activity, json);
    }
    public static boolean isOfficialSDK(){
        // True only when a delegate is registered and AppUtil.oemId is neither null nor empty.
        return GameSDK.getInstance().isSDKDelegateRegistered() && !TextUtils.isEmpty(AppUtil.oemId);
    }

    public static boolean isRestartApp(){
        return false;
    }
    public static void onGameExtensionEvent(String type, boolean back, String data){

        // A null type throws NullPointerException from the string switch. Unknown types, and
        // "exit" with back false, do nothing.
        switch (type){
            case "exit":
                if(back){
                    onExit();
                }
                break;
            case "switchAccount":
                if(back){
                    try {
                        JSONObject json = new JSONObject(data);
                        // A missing useOldFunction reads as false, and missing keys become "". For
                        // example, {"useOldFunction":true,"userId":"42"} leads to
                        // onQuickSwitchAccount(true, "42", "", "", "", "").
                        if(json.optBoolean("useOldFunction")){
                            onQuickSwitchAccount(
                                    true,
                                    json.optString("userId"),
                                    json.optString("userName"),
                                    json.optString("userToken"),
                                    json.optString("appId"),
                                    ""
                            );
                        }else {
                            onSwitchAccount(
                                    true,
                                    json.optString("userId"),
                                    json.optString("userName"),
                                    json.optString("userToken"),
                                    json.optString("appId"),
                                    ""
                            );
                        }

                    }catch (JSONException e){
                        // Malformed data is printed here, and no native callback follows.
                        e.printStackTrace();
                    }
                }else{
                    // On failure, the raw data goes in the final argument and every other string
                    // is empty.
                    onQuickSwitchAccount(false, "", "", "", "", data);
                }
                break;
        }
    }

    public static boolean useTokenLoginFailureIsOpenLoginGUI(){
        return false;
    }
    public static void quickLogin(){
        LogUtil.print("login ---> quickLogin");
        // The callback's values are reordered: userId, userName, token, agentId and failMessage
        // fill onQuickLogin's uid, token, channelId, openPlatId and extra.
        GameSDK.getInstance().onGameLogin(activity, "", "", "com.fjtyol.mhsc.rycq".equals(AppUtil.applicationID), (isSuccess, userId, agentId, userName, token, extras, failMessage) -> {
            LogUtil.print("quickLogin!!!!!!!!!!!");
            onQuickLogin(isSuccess, userId, userName, token, agentId, failMessage);
            LogUtil.print("quickLogin FINISH!!!!!!!!!!!");
        });
    }

    public static void quickLogout(){
        // Goes through logout, so the cannotLogout rule applies here too.
        logout();
    }


    public static void quickSetData(boolean isCreateRole,
                                    String roleId,
                                    String roleName,
                                    String roleLevel,
                                    String serverId,
                                    String serverName,
                                    String roleGold,
                                    String roleVip,
                                    String roleGuild,
                                    String roleCTime,
                                    String roleGuildId,
                                    String roleSex,
                                    String rolePower,
                                    String roleGuildMemId,
                                    String roleGuildMemName,
                                    String roleJobId,
                                    String roleJob,
                                    String friendList){
        Log.e(TAG, "quickSetData: createRole-->"+isCreateRole+"  roleId-->"+roleId+"  roleName-->"+roleName+"  roleLevel-->"+roleLevel+"" +
                "  serverId-->"+serverId+"  serverName-->"+serverName+"  balance-->"+roleGold+"  vip-->"+roleVip+"  partyName-->"+roleGuild+"  roleCTime-->"+roleCTime+""+
                "  partyID-->"+roleGuildId+"  roleGender-->"+roleSex+"  rolePower-->"+rolePower+"  partyRoleID-->"+roleGuildMemId+"  partyRoleName-->"+roleGuildMemName+""+
                "  professionID-->"+roleJobId+"  profession-->"+roleJob+"  friendlist-->"+friendList);
        JSONObject setParam = new JSONObject();
        try{
            //isCreateRole  true 表示创建角色。
            setParam.putOpt("sceneId", isCreateRole ? 0 : 1)
                    .putOpt("roleId", roleId)
                    .putOpt("roleName", roleName)
                    .putOpt("roleLevel", Integer.parseInt(roleLevel))
                    .putOpt("roleVip", Integer.parseInt(roleVip))
                    .putOpt("roleBalance", Integer.parseInt(TextUtils.isEmpty(roleGold)?"0":roleGold))
                    .putOpt("roleJob", Integer.parseInt(TextUtils.isEmpty(roleJobId)?"1":roleJobId))
                    .putOpt("familyId", roleGuildId)
                    .putOpt("familyName", roleGuild)
                    .putOpt("serverId", serverId)
                    .putOpt("serverName", serverName)
                    .putOpt("roleGender", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs even after a caught parse failure, so role info can be sent with only the keys
        // added before the throw.
        thirdSetRoleInfo(setParam.toString());
    }


    public static void quickExit(){
        exit();
    }


    public static void  qucikPay(String userId,
                                 String userName,
                                 String userGrade,
                                 String areaCode,
                                 String areaName,
                                 String userGold,
                                 String userVip,
                                 String userUnion,
                                 String orderID,
                                 String goodsName,
                                 String goodsId,
                                 int cpPrice,
                                 double cpCount,
                                 String ext){
        Log.e(TAG, "order Info orderID =  "+orderID+" goodsName = "+goodsName+" count = "+cpPrice+" amount = "+cpCount+" goodsId = "+goodsId+" ext = "+ext);
        JSONObject setParam = new JSONObject();

        try{
            // cpCount goes into money and cpPrice into count, and goodsName fills both productName
            // and productDesc. Empty userGrade or userVip defaults to 1, while non-numeric text
            // throws and leaves a partial object that is still paid below.
            setParam.putOpt("money", cpCount)
                    .putOpt("count", cpPrice)
                    .putOpt("productId", goodsId)
                    .putOpt("productName", goodsName)
                    .putOpt("productDesc", goodsName)
                    .putOpt("roleId", userId)
                    .putOpt("roleName", userName)
                    .putOpt("roleLevel", Integer.parseInt(TextUtils.isEmpty(userGrade) ? "1" : userGrade))
                    .putOpt("roleGender",1)
                    .putOpt("roleJob", 1)
                    .putOpt("roleVip",Integer.parseInt(TextUtils.isEmpty(userVip) ? "1" : userVip))
                    .putOpt("serverId", areaCode)
                    .putOpt("serverName", areaName)
                    .putOpt("orderNo", orderID)
                    .putOpt("extraInfo", ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        thirdPay(setParam.toString());
    }


    public static int quickGetChannelType(){
        Object channelType = GameSDK.getInstance().onGameExtensionEvent(activity, "quickGetChannelType", "");
        Log.e(TAG, "quickGetChannelType: " + channelType);
        // The Object result is unboxed to int. A null result throws NullPointerException, and a
        // non-Integer result throws ClassCastException.
        return (int)channelType;
    }

    public static int getNotchHeight(){
        return notchHeight;
    }

    public static String getMacAddress(){
        return "";
    }
    /**
     * Always returns this fixed string, just as getMacAddress always returns an empty one.
     */
    public static String getPaySDKList(){
        return "1.2";
    }

    /**
     * Further native callbacks, with bodies in native code like the ones above.
     */
    public static native void onWechatAuthResult(int type, String code);
    public static native void onHTPHeartBeat(int callTime, byte[] buffer, int length, byte[] sign);
    public static native void onHTPMrData(String phone, String mrTel);
    public static native void onPayResult(int app_id, String text);

}
