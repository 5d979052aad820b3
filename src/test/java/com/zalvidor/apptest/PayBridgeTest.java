package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.mobile.game.game.common.PayPlatformType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;

import java.util.Arrays;

/** The game's pay bridge; each result comes back to native onPayResult. */
public class PayBridgeTest extends AppTestBase {

    @Test
    public void payResultsReachNative() {
        // ipaynow's Alipay: its result receiver posts PayEvent(1, ...) to the game screen
        IpaynowPlugin.answerNextPayWith("00");
        PlatformSDK.pay(PayPlatformType.ALIPAY_NOW_PAY.value(), "mhtOrderNo%3D1001");
        idle();
        // WeChat Pay: the order goes to WeChat, whose answer comes back through WXPayEntryActivity
        PlatformSDK.pay(PayPlatformType.WECHAT.value(), "{\"prepayid\":\"wx_prepay_1\"}");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The prepay id is echoed back in onPayResult; the user-cancel code arrives there as -2.
        resp.prepayId = "wx_prepay_1";
        wechatAnswers("WXPayEntryActivity", resp);
        // Both results reach native code, in the order the payments were made.
        assertEquals(Arrays.asList("onPayResult(1, alipay success)", "onPayResult(-2, wx_prepay_1)"), nativeCalls());
    }
}
