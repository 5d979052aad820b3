package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.host.StandInAccountServer;
import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.activity.PayWebViewActivity;
import com.game.sdk.lib.sdk_pay.OrderPayUtil;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zalvidor.shentu.PlatformSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The game's pay (qucikPay / thirdPay) reaches the SDK pay dialog; a tap on a pay type
 * creates the order on the stand-in server and OrderPayUtil opens the channel its answer names.
 */
public class SdkPayTest extends AppTestBase {
    private StandInAccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInAccountServer().start();
        // payWith logs in as this account.
        server.addAccount("player1", "pass123", "13800000001", "张三", "11010519491231002X");
        // the JVM keeps the SDK's singletons of earlier tests' processes; a process has one game screen
        OrderPayUtil.getInstance().setGameActivity(game);
        // Set per test because the helper's state is static and survives earlier tests.
        GameSDKHelper.privacyCheckState = false;
        // a returning player: the agreement was accepted on a past run
        GameSDKHelper.getSpUtil().put("ST_SP_AGREEMENT_DIALOG_SHOWN", 1);
    }

    @After
    public void logoutAndStop() {
        // the next test starts logged out with no dialog, as a new process would
        PlatformSDK.logout();
        idle();
        // The dialog helper is a singleton that would otherwise carry this dialog into the next
        // test.
        SDKGlobalDataDialogHelper.getInstance().dismiss();
        server.stop();
    }

    @Test
    public void payBeforeLoginIsRefused() {
        // Called before any login.
        PlatformSDK.thirdPay("{\"money\":6,\"productName\":\"60元宝\",\"serverName\":\"一区\",\"orderNo\":\"G1000\"}");
        idle();
        // No pay dialog opened; find returns null for views absent or hidden.
        assertNull(find(R.id.tv_sdk_order_pay_price));
        assertTrue(ShadowLog.getLogsForTag("StTestSDKImpl").stream().anyMatch(l -> l.msg.equals("GameSDKHelper onPayFailed: G1000")));
    }

    @Test
    public void alipayAppPayGoesToTheAlipaySdk() {
        String order = payWith(R.id.tv_sdk_order_pay_alipay);
        // AliPayActivity decodes the order string for PayTask; the Alipay SDK's answer is only logged
        waitFor("Alipay's answer", () -> logged("GameSDK", "java pay status = "));
        assertTrue(logged("GameSDK", "orderInfo  = out_trade_no=" + order + "&total_amount=6"));
    }

    @Test
    public void wechatAppPaySendsPayReq() {
        payWith(R.id.tv_sdk_order_pay_wechat);
        // no WeChat app on this device, so the OpenSDK does not send it
        assertTrue(logged("WechatDelegate", "PayReq sent = false"));
    }

    @Test
    public void channel20OpensTheMiniProgram() {
        server.setPayChannel(2, 20, "APP");
        payWith(R.id.iv_sdk_order_pay_wechat);
        assertTrue(logged("WechatDelegate", "Req sent = false"));
    }

    @Test
    public void channel19GoesToIpaynow() {
        server.setPayChannel(1, 19, "APP");
        String order = payWith(R.id.tv_sdk_order_pay_alipay);
        assertTrue(logged("IpaynowPlugin", "pay mhtOrderNo=" + order + "&mhtOrderAmt=6&payChannelType=12"));
        // the stand-in answers unpaid
        assertTrue(logged("GameSDK", "交易状态:取消"));
    }

    @Test
    public void h5PageReturnsToTheGame() {
        server.setPayChannel(2, 2, "H5");
        String order = payWith(R.id.tv_sdk_order_pay_wechat);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(39318, started.requestCode);
        assertEquals(server.baseUrl() + "api/chuanshe/sdk/order/payPage?orderId=" + order + "&payType=2",
                started.intent.getStringExtra("url"));
        assertEquals(server.baseUrl(), started.intent.getStringExtra("header"));
        // back from the pay app: the page ends with RESULT_OK, which reaches the game
        Activity page = Robolectric.buildActivity(PayWebViewActivity.class, started.intent).setup().pause().resume().get();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's result is handed to the game screen by hand.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        // The pay dialog has closed once the result reached the game.
        assertNull(find(R.id.tv_sdk_order_pay_price));
    }

    /** Logs in through the login dialog, pays 6 yuan from the game, taps a pay type; the order id. */
    private String payWith(int payTypeView) {
        // thirdDomainList points the login at the local server; the agent and group ids match
        // those used in the other tests.
        Reply login = dart("showThirdLogin", Collections.singletonMap("data", "{\"thirdDomainList\":[\"" + server.baseUrl()
                + "\"],\"agentId\":\"7\",\"groupId\":\"3\",\"packageName\":\"" + game.getPackageName() + "\",\"subPackageId\":\"0\"}"));
        ((EditText) find(R.id.et_sdk_login_user_name)).setText("player1");
        ((EditText) find(R.id.et_sdk_login_password)).setText("pass123");
        // The confirm box must be ticked before submit.
        find(R.id.cb_sdk_confirm).performClick();
        find(R.id.btn_sdk_login_submit).performClick();
        // The login answers from another thread, so this polls while idling the looper.
        waitFor("login", () -> login.answered);
        assertEquals(1, login.value);

        // Money 6.0 is what shows as "金额：6元" and as the 6 in the order strings.
        PlatformSDK.qucikPay("r1", "Hero", "10", "s1", "一区", "0", "1", "", "G1001", "60元宝", "p60", 60, 6.0, "x");
        idle();
        assertEquals("一区 - Hero", text(R.id.tv_sdk_order_pay_server_info));
        assertEquals("金额：6元", text(R.id.tv_sdk_order_pay_price));
        assertEquals("60元宝", text(R.id.tv_sdk_order_pay_goods_name));
        find(payTypeView).performClick();
        // Waits both for the order to be recorded and for the dialog to close. Only the first
        // order is read, since each test places one.
        waitFor("the order", () -> !server.orders().isEmpty() && find(R.id.tv_sdk_order_pay_price) == null);
        idle();
        return (String) server.orders().get(0).get("orderId");
    }

    private View find(int id) {
        View v = game.getWindow().getDecorView().findViewById(id);
        // Hidden views count as absent, so a closed dialog reads as null.
        return v != null && v.isShown() ? v : null;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 15 s, idling the main looper between checks.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so a BooleanSupplier caller needs no throws
                // clause.
                throw new RuntimeException(e);
            }
            idle();
        }
    }
}
