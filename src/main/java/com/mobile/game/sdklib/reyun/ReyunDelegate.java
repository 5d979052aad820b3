/*
 * Bridges game SDK events to the Reyun tracking library. The constructor fills a map from pay-type
 * codes to channel names, and formatParams takes the app key from the first argument. init starts
 * Tracking only when that key is non-empty and READ_PHONE_STATE is granted, then sets
 * isInitSuccess. onEvent does nothing until that flag is set. After that it maps REGISTER, LOGIN,
 * PAY and PAY_FINISH_BY_SERVER to the matching Tracking calls, reading their fields from the
 * positional args.
 */
package com.mobile.game.sdklib.reyun;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.util.Arrays;
import java.util.HashMap;

public class ReyunDelegate extends IThirdSDKDelegate {
    public static final String TAG = "ReyunDelegate";

    /*热云APP KEY*/
    private String appKey;

    /*支付方式==>支付渠道*/
    private final HashMap<String, String> paySource = new HashMap<>();

    public ReyunDelegate(Context context, String... args) {
        super(context, args);
        paySource.put("21", "alipay");
        paySource.put("30", "wechat");
    }

    @Override
    protected void formatParams(Context context, String... args) {
        if (args.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(args));
        // Only the first argument is read, and trim drops surrounding spaces, so a key of only
        // whitespace becomes empty and isCanInit returns false.
        appKey = args[0].trim();
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        Tracking.setDebugMode(false);
        SDKLogPrinter.print(TAG + " pre init params---->"  + appKey );
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit()) {
            return;
        }
        // The flag turns every init call after the first success into a no-op.
        if (!isInitSuccess) {
            SDKLogPrinter.print(TAG + " init params: appKey--->" + appKey);
            boolean isPermissionCanUsing = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
            // Returning here leaves isInitSuccess false, so a later init call made after the
            // permission is granted will still start tracking; until then onEvent drops every
            // event.
            if (!isPermissionCanUsing) {
                SDKLogPrinter.print(TAG + " no PhoneStatePermission, return now!!!!!!!");
                return;
            }
            InitParameters parameters = new InitParameters();
            parameters.appKey = appKey;
            // The channel id is a fixed string rather than a value taken from the args.
            parameters.channelId = "_default";
            //适配OAID
            parameters.oaid = OaidHelper.getOAID();
            // The application context is cast to Application, so init may be called with an
            // Activity, since only its application context is passed on.
            Tracking.initWithKeyAndChannelId((Application) context.getApplicationContext(), parameters);
            isInitSuccess = true;
            SDKLogPrinter.print(TAG + " init success, sdk version----> 1.8.2");
        }
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }
        switch (event) {
            case REGISTER: {
                if (args.length <= 0) {
                    return;
                }
                String userId = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(args));
                Tracking.setRegisterWithAccountID(userId);
                break;
            }
            case LOGIN: {
                // LOGIN is reported only when there are one to four args; zero args, or five or
                // more, leave it unreported.
                if (args.length <= 0 || args.length >= 5) {
                    return;
                }
                //0:userId
                String userId = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(args));
                Tracking.setLoginSuccessBusiness(userId);
                break;
            }
            case PAY: {
                if (args.length < 2) {
                    return;
                }
                //0:price 1:orderNo
                String price = args[0];
                String orderNo = args[1];
                SDKLogPrinter.print(TAG + " onEvent " + event + " price = " + price + "  orderNo =" + orderNo + "  args--->" + Arrays.toString(args));
                // Price arrives as text, so "6.00" becomes 6.0f; a non-numeric price throws
                // NumberFormatException, which is caught, so the order is skipped rather than
                // crashing the caller.
                try {
                    //货币统一传固定的“CNY”
                    Tracking.setOrder(orderNo, "CNY", Float.parseFloat(price));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case PAY_FINISH_BY_SERVER: {
                if (args.length < 5) {
                    return;
                }
                //0:payType 1:price 2:product 3:orderId 4:userId
                String payType = args[0];
                String price = args[1];
                String userId = args[4];
                SDKLogPrinter.print(TAG + " onEvent " + event + " price = " + price + "  userId =" + userId + "  args--->" + Arrays.toString(args));
                // Pay type "21" maps to "alipay" and "30" to "wechat"; any other code falls back
                // to "unknown".
                String source = paySource.get(payType) == null ? "unknown" : paySource.get(payType);
                try {
                    // As with PAY, a price that fails to parse is caught and the payment is not
                    // reported.
                    Tracking.setPayment(userId, source, "CNY", Float.parseFloat(price));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
}
