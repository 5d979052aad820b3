package com.zalvidor.shentu.ywxst14.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.game.commonlib.utils.WechatUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat calls back with its answer to a request of this app. Each response is
 * handed on to the game screen as a broadcast carrying the response's Bundle: sign-in as
 * com.mobile.game.wechat.auth, pay as com.mobile.game.wechat.pay, share as
 * com.mobile.game.wechat.share with the boolean "wechat_share" (true when shared).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh API is made for each callback with the launch appId, and false skips the
        // signature check. handleIntent dispatches WeChat's intent to onReq or onResp.
        WXAPIFactory.createWXAPI(this, WechatUtil.appId, false).handleIntent(getIntent(), this);
        // Finishes at once, because the activity only relays WeChat's answer and shows nothing.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle extras = new Bundle();
        // The whole response goes into extras so that WechatDelegate can rebuild it from the
        // Bundle.
        resp.toBundle(extras);
        String action;
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                action = "com.mobile.game.wechat.auth";
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                action = "com.mobile.game.wechat.pay";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                action = "com.mobile.game.wechat.share";
                // Only shares carry this boolean. Sign-in and pay receivers read errCode
                // themselves.
                extras.putBoolean("wechat_share", resp.errCode == BaseResp.ErrCode.ERR_OK);
                break;
            default:
                // Any other response type is dropped and no broadcast is sent.
                return;
        }
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtras(extras));
    }
}
