// Stand-in for the game's native code (libcocos2dcpp's Java_com_zalvidor_shentu_PlatformSDK_*):
// a Robolectric shadow of PlatformSDK's native callbacks that prints each one and keeps it in
// calls, in order, for a test or the host driver to read.
package host.game;

import com.zalvidor.shentu.PlatformSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(PlatformSDK.class)
public class ShadowPlatformSDK {
    /** Each callback as "name(arg, arg, ...)"; byte arrays are shown as UTF-8 text. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void received(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            sb.append(i > 0 ? ", " : "")
                    .append(a instanceof byte[] ? new String((byte[]) a, StandardCharsets.UTF_8) : a);
        }
        String call = sb.append(')').toString();
        System.out.println("native <- " + call);
        calls.add(call);
    }

    @Implementation
    protected static void onWeChatShare(boolean result) {
        received("onWeChatShare", result);
    }

    @Implementation
    protected static void onSwitchAccount(boolean quickLoginStatus, String powerId, String openId, String token, String channelId, String data) {
        received("onSwitchAccount", quickLoginStatus, powerId, openId, token, channelId, data);
    }

    @Implementation
    protected static void onQuickSwitchAccount(boolean quickLoginStatus, String powerId, String openId, String token, String channelId, String data) {
        received("onQuickSwitchAccount", quickLoginStatus, powerId, openId, token, channelId, data);
    }

    @Implementation
    protected static void onLogout() {
        received("onLogout");
    }

    @Implementation
    protected static void onCommonLogin(boolean quickLoginStatus, String powerId, String openId, String data, String openIdType, String token, String userName) {
        received("onCommonLogin", quickLoginStatus, powerId, openId, data, openIdType, token, userName);
    }

    @Implementation
    protected static void onQuickLogin(boolean status, String uid, String token, String channelId, String openPlatId, String extra) {
        received("onQuickLogin", status, uid, token, channelId, openPlatId, extra);
    }

    @Implementation
    protected static void onExit() {
        received("onExit");
    }

    @Implementation
    protected static void onWechatAuthResult(int type, String code) {
        received("onWechatAuthResult", type, code);
    }

    @Implementation
    protected static void onHTPHeartBeat(int callTime, byte[] buffer, int length, byte[] sign) {
        received("onHTPHeartBeat", callTime, buffer, length, sign);
    }

    @Implementation
    protected static void onHTPMrData(String phone, String mrTel) {
        received("onHTPMrData", phone, mrTel);
    }

    @Implementation
    protected static void onPayResult(int appId, String text) {
        received("onPayResult", appId, text);
    }
}
