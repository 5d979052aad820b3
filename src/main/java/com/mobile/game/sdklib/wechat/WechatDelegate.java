package com.mobile.game.sdklib.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.sdk_pay.nowpay.NowPay;
import com.game.sdk.lib.util.LogUtil;
import com.game.sdk.lib.util.StConstants;
import com.mobile.game.commonlib.utils.WechatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay, sign-in and shares through the WeChat OpenSDK. The WeChat app answers through the
 * wxapi entry activities, which hand each response on as a com.mobile.game.wechat.* broadcast;
 * onAuthResponse and onPayResponse read those broadcasts' extras. Without init, the appId is the
 * one the game was launched with (WechatUtil.appId).
 */
public class WechatDelegate {

    private static final String TAG = "WechatDelegate";
    private IWXAPI api;

    public void init(Context context, String appId) {
        // The application context keeps the API from holding on to an activity. true asks the
        // OpenSDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Created lazily with the launch appId, so sends also work when init was never called.
     */
    private IWXAPI getApi() {
        if (api == null) {
            init(GameSDKHelper.getInstance().getContext(), WechatUtil.appId);
        }
        return api;
    }

    private void send(BaseReq req) {
        // sendReq only reports whether the request was handed to WeChat. The real result arrives
        // later as a WXEntryActivity broadcast.
        boolean sent = getApi().sendReq(req);
        LogUtil.print(TAG, req.getClass().getSimpleName() + " sent = " + sent);
    }

    /**
     * params: the order the server signed, with WeChat's keys appid, partnerid, prepayid, package,
     * noncestr, timestamp and sign.
     */
    public void pay(String params) {
        try {
            JSONObject json = new JSONObject(params);
            PayReq req = new PayReq();
            // Missing keys become empty strings. appid falls back to the launch appId, and package
            // falls back to WeChat's fixed "Sign=WXPay".
            req.appId = json.optString("appid", WechatUtil.appId);
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            send(req);
        } catch (JSONException e) {
            LogUtil.print(TAG, "wechat pay params error: " + e);
        }
    }

    /**
     * params: the mini program to open, with keys userName (its original id), path and, optionally,
     * miniprogramType.
     */
    public void miniProgramPay(String params, Activity activity) {
        try {
            JSONObject json = new JSONObject(params);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = json.optString("userName");
            req.path = json.optString("path");
            // Opens the released mini program when miniprogramType is absent.
            req.miniprogramType = json.optInt("miniprogramType", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
            send(req);
        } catch (JSONException e) {
            LogUtil.print(TAG, "mini program params error: " + e);
        }
    }

    /**
     * The pay service's mini program is opened the same way as the game's own.
     */
    public void wftMiniProgramPay(String params, Activity activity) {
        miniProgramPay(params, activity);
    }

    /**
     * ipaynow's WeChat WAP pay: the order goes to the ipaynow plugin on the WeChat channel.
     */
    public void nowWapPay(String params, Activity activity) {
        new NowPay().pay(params, activity, StConstants.ST_PAY_TYPE_WECHAT, true);
    }

    public void signIn() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time gives each sign-in request its own state value.
        req.state = String.valueOf(System.currentTimeMillis());
        send(req);
    }

    public void shareText(int wxReq, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage(textObject);
        message.description = text;
        share(wxReq, message);
    }

    public void shareCapture(int wxReq, String imagePath) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        // decodeFile answers null for an unreadable file. The image is still shared, only without
        // a thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            // The thumbnail is 120 px wide and keeps the aspect ratio. A 1080x1920 capture gives
            // 120x213 by integer division. Math.max keeps a zero width from dividing by zero.
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true));
        }
        share(wxReq, message);
    }

    public void shareWebpage(int wxReq, String pageUrl, String title, String text, int thumbResId) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = pageUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = text;
        share(wxReq, message);
    }

    /**
     * wxReq is the scene: 0 chat, 1 moments, 2 favourites.
     */
    private void share(int wxReq, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The send time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // wxReq is passed on as the scene without any range check.
        req.scene = wxReq;
        send(req);
    }

    public boolean isWXAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    /**
     * code: WeChat's errCode (0 when the user agreed); auth: the code to exchange for a token.
     */
    public Map<String, String> onAuthResponse(Bundle extras) {
        // extras is the Bundle that WXEntryActivity filled with resp.toBundle, so the response is
        // rebuilt field for field.
        SendAuth.Resp resp = new SendAuth.Resp(extras);
        Map<String, String> data = new HashMap<>();
        data.put("code", String.valueOf(resp.errCode));
        data.put("auth", resp.code);
        return data;
    }

    /**
     * code: WeChat's errCode; receipt: the prepay id paid; success: "1" when errCode is 0.
     */
    public Map<String, String> onPayResponse(Bundle extras) {
        PayResp resp = new PayResp(extras);
        Map<String, String> data = new HashMap<>();
        data.put("code", String.valueOf(resp.errCode));
        data.put("receipt", resp.prepayId);
        // Only ERR_OK counts as paid; every other errCode gives "0".
        data.put("success", resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0");
        return data;
    }
}
