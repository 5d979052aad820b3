/*
 * Tests each third-party delegate on its own through SDKManager, checking from the messages each
 * one writes to its Android log tag. The key tests check each delegate's separator and field
 * count, and also refuse "0" and a missing key. The delegate tests register one delegate, init it
 * with startInit and send the same pay sequence of start, client finish and server finish. Each
 * then looks for the expected fragments under that delegate's tag. Bugly is checked on its own,
 * because its channel is set through an event.
 */
package com.mobile.game.sdklib.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.mobile.game.sdklib.baidu.BaiDuDelegate;
import com.mobile.game.sdklib.bugly.BuglyDelegate;
import com.mobile.game.sdklib.bytedance.ByteDanceDelegate;
import com.mobile.game.sdklib.dmp.DMPDelegate;
import com.mobile.game.sdklib.kuaishou.KuaiShouDelegate;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.openinstall.OpenInstallDelegate;
import com.mobile.game.sdklib.reyun.ReyunDelegate;
import com.mobile.game.sdklib.uc.UCDelegate;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Each delegate as SDKManager drives it: key parsing in the constructor, init from startInit,
 * and the events PlatformSDK sends (umengStartPay, umengClientFinishPay, umengServerFinishPay).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKDelegatesTest {

    /**
     * Lets the key check build any delegate from one method reference, with params matching the
     * delegates' varargs constructors.
     */
    interface Factory {
        IThirdSDKDelegate make(Context context, String... params);
    }

    private Activity activity;

    @Before
    public void setUp() {
        // The delegate map is static and shared, so it is cleared to keep registrations from
        // earlier tests out of startInit and isFilterKeysImport.
        SDKManager.SDK_DELEGATE_MAP.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void keysAreParsedWithTheirSeparator() {
        // The bad samples fix the part counts. BaiDu and DMP need two parts, so "1*2*3" and
        // "set,secret,x" fail. ByteDance, KuaiShou and UC need three, so two parts or one part
        // fail.
        checkKeys(BaiDuDelegate::new, "123*secret", "1*2*3");
        checkKeys(ByteDanceDelegate::new, "app|channel|name", "app|channel");
        checkKeys(DMPDelegate::new, "set,secret", "set,secret,x");
        checkKeys(KuaiShouDelegate::new, "app;channel;name", "app");
        checkKeys(UCDelegate::new, "app#channel#name", "app#channel");

        // hasThirdSDKKey: true once any registered delegate has its key
        SDKManager.getInstance().register("a", new DMPDelegate(activity, "0"));
        // A delegate keyed "0" cannot init, so the check is false until the OpenInstall delegate
        // with a real key is registered.
        assertFalse(SDKManagerExt.isFilterKeysImport(IThirdSDKDelegate::isCanInit));
        SDKManager.getInstance().register("b", new OpenInstallDelegate(activity, "key"));
        assertTrue(SDKManagerExt.isFilterKeysImport(IThirdSDKDelegate::isCanInit));
    }

    /**
     * A good key must allow init. "0", the wrong part count and a null key must not, and the null
     * is cast so that it reaches the varargs as a single null parameter.
     */
    private void checkKeys(Factory factory, String good, String wrongCount) {
        assertTrue(good, factory.make(activity, good).isCanInit());
        assertFalse("0", factory.make(activity, "0").isCanInit());
        assertFalse(wrongCount, factory.make(activity, wrongCount).isCanInit());
        assertFalse("no key", factory.make(activity, (String) null).isCanInit());
    }

    @Test
    public void baidu() {
        drive(new BaiDuDelegate(activity, "123*secret"));
        // The prices 6 and 8 sent by drive appear here as 600 and 800.
        assertLogs("BaiduAction", "logAction INITIATE_CHECKOUT", "logAction PURCHASE {\"purchase_money\":600}",
                "logAction PURCHASE {\"purchase_money\":800}");
    }

    @Test
    public void byteDance() {
        drive(new ByteDanceDelegate(activity, "app|channel|name"));
        // The client finish line pairs pay type 21 with the start price 6, and the server finish
        // line pairs type 30 with its own price 8.
        assertLogs("AppLog", "init appId=app channel=channel appName=name",
                "purchase 元宝 元宝 001 1 21 ¥ true 6", "purchase 元宝 元宝 001 1 30 ¥ true 8");
    }

    @Test
    public void dmp() {
        drive(new DMPDelegate(activity, "set,secret"));
        // Init includes the OAID read at that moment, and each pay line carries its own channel
        // and amount as JSON string fields.
        assertLogs("GDTAction", "init set device " + OaidHelper.getOAID(), "logAction ADD_TO_CART",
                "PURCHASE", "\"payment_channel\":\"21\"", "\"currency_amount\":\"6\"",
                "\"payment_channel\":\"30\"", "\"currency_amount\":\"8\"");
    }

    @Test
    public void kuaishou() {
        drive(new KuaiShouDelegate(activity, "app;channel;name"));
        // The order is submitted at 6.0 on start pay. Pay is then reported twice: 6.0 on the
        // client finish and 8.0 from the server.
        assertLogs("TurboAgent", "init app channel name oaid " + OaidHelper.getOAID(), "onOrderSubmit 6.0", "onPay 6.0", "onPay 8.0");
    }

    @Test
    public void openInstall() {
        drive(new OpenInstallDelegate(activity, "key"));
        assertLogs("OpenInstall", "init key", "reportEffectPoint startPay 1", "reportEffectPoint finishPay 1");
    }

    @Test
    public void reyunRecordsThePayingUser() {
        drive(new ReyunDelegate(activity, "appkey"));
        // Start pay logs the order id and price. The server finish logs the paying user, user9,
        // with its price of 8.0.
        assertLogs("Tracking", "init appkey _default", "order order1 CNY 6.0", "payment user9 wechat CNY 8.0");
    }

    @Test
    public void uc() {
        drive(new UCDelegate(activity, "app#channel#name"));
        // LogReporter: type is the SDKEvent subType (10 init, 14 pay, 15 pay finish, 16 by server)
        assertLogs("SDKLogPrinter", "type=10 tag=UCDelegate data=app channel name",
                "type=14 tag=UCDelegate data=6", "type=15 tag=UCDelegate data=21 6",
                "type=16 tag=UCDelegate data=30 8");
    }

    @Test
    public void buglyTakesTheChannel() {
        // Takes an app id and a version instead of a single key string.
        IThirdSDKDelegate bugly = new BuglyDelegate(activity, "bugly-app", "1.2");
        SDKManager.getInstance().register(bugly);
        SDKManager.getInstance().startInit(activity);
        // Sets the channel after init, through the event that carries the agent id.
        SDKManager.getInstance().onEvent(activity, SDKEvent.BUGLY_SET_CHANNEL, "agent7");
        // Bugly keeps the app id of its first init in this JVM (the app's tests init it from Config)
        assertTrue(bugly.isInitSuccess);
        assertEquals("agent7", CrashReport.getAppChannel());
    }

    /**
     * A pay as PlatformSDK reports it: start (price, order, product, user), client finish (pay
     * type) and then a server finish (type, price, product, order, user).
     */
    private void drive(IThirdSDKDelegate delegate) {
        // Clears the log first, so that assertLogs sees only what this delegate writes.
        ShadowLog.clear();
        SDKManager manager = SDKManager.getInstance().register(delegate);
        // Registering alone does not init the delegate; startInit does.
        assertFalse(delegate.isInitSuccess);
        manager.startInit(activity);
        assertTrue(delegate.isInitSuccess);
        manager.onEvent(activity, SDKEvent.PAY, "6", "order1", "prod", "user9");
        manager.onEvent(activity, SDKEvent.PAY_FINISH, "21");
        // The server finish carries its own price, 8, which lets the assertions tell it apart from
        // the start price, 6.
        manager.onEvent(activity, SDKEvent.PAY_FINISH_BY_SERVER, "30", "8", "prod", "order1", "user9");
    }

    private static void assertLogs(String tag, String... expected) {
        // Joins every message under the tag and checks that each expected fragment appears
        // somewhere in it. Neither order nor line boundaries are checked.
        List<String> logs = ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
        String all = String.join("\n", logs);
        for (String e : expected) {
            assertTrue("missing \"" + e + "\" in:\n" + all, all.contains(e));
        }
    }
}
