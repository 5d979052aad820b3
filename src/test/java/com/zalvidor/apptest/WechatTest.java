/*
 * Starts a WeChat sign-in and two shares through PlatformSDK and hands each one a response built
 * by hand through wechatAnswers. It then checks the ordered list from nativeCalls: the auth result
 * with errCode 0 and the code, then one share success, and nothing for the cancelled share.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mobile.game.game.common.PayPlatformType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;

import java.util.Arrays;

/** WeChat sign-in and shares, answered by the WeChat app through WXEntryActivity. */
public class WechatTest extends AppTestBase {

    @Test
    public void signInAndShareAnswersReachNative() {
        // no WeChat app on this device
        assertFalse(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));

        PlatformSDK.wxSignIn();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        // This exact code text must come back as the second argument of onWechatAuthResult in the
        // final assertion.
        auth.code = "auth_code_1";
        wechatAnswers("WXEntryActivity", auth);

        PlatformSDK.wxShareText(0, "hello");
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        wechatAnswers("WXEntryActivity", shared);
        // a cancelled share is not reported
        PlatformSDK.wxShareWebpage(1, "https://example.com/page", "title", "text");
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers("WXEntryActivity", cancelled);

        // assertEquals on lists compares element by element, so the auth result must come before
        // the share result, and any extra native call fails the test.
        assertEquals(Arrays.asList("onWechatAuthResult(0, auth_code_1)", "onWeChatShare(true)"), nativeCalls());
    }
}
