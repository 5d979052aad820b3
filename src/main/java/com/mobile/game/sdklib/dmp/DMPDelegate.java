/*
 * Bridges the game's generic SDK events to the GDTAction reporting SDK. formatParams splits one
 * configuration string into an action-set id and a secret key, which gate init. preInit installs a
 * privacy controller that supplies the OAID as the device id. After init, onEvent maps register,
 * login and payment events to GDT actions, with payMoney carrying the amount from PAY to the
 * following PAY_FINISH, and each activity resume is reported as an app start; before init every
 * event is ignored.
 */
package com.mobile.game.sdklib.dmp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: GDT其他事件上报这个SDK
 */
public class DMPDelegate extends IThirdSDKDelegate {
    public static final String TAG = "DMPDelegate";

    /**
     * Both stay null until formatParams gets exactly two pieces, and isCanInit treats null, empty
     * or "0" in either as unconfigured.
     */
    private String userActionSetId, appSecretKey;
    /**
     * Amount cached by PAY for the following PAY_FINISH; it starts null and is reset to empty, and
     * both mean no payment is pending.
     */
    private String payMoney;

    public DMPDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......");

        // A value of "0" is skipped like an empty one. String.split treats the key from
        // findSplitKey as a regular expression, and a value that splits into one piece, or into
        // three or more, leaves both fields as they were.
        String setId = params[0].trim();
        if (!TextUtils.isEmpty(setId) && !TextUtils.equals(setId, "0")) {
            String split = findSplitKey(setId);
            String[] temp = setId.split(split);
            if (temp.length == 2) {
                userActionSetId = temp[0];
                appSecretKey = temp[1];
            }
            SDKLogPrinter.print(TAG + " can init: " + isCanInit());
        }
    }

    @Override
    protected void preInit(Context context) {
        // Phone-state access is refused, and whenever the SDK asks for an IMEI it receives
        // OaidHelper's OAID instead, read again on each call.
        GDTAction.setPrivateController(new PrivateController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getDevImei() {
                SDKLogPrinter.print(TAG + " get oaid : "+ OaidHelper.getOAID());
                return OaidHelper.getOAID();
            }
        });
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(userActionSetId)
                && !TextUtils.isEmpty(appSecretKey)
                && !TextUtils.equals(userActionSetId, "0")
                && !TextUtils.equals(appSecretKey, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        // Returning when isInitSuccess is already set makes repeated init calls no-ops; the flag
        // is set only after GDTAction.init returns, so an exception there leaves it false.
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " init params: userActionSetId--->" + userActionSetId);

        GDTAction.init(context, userActionSetId, appSecretKey);

        isInitSuccess = true;
        SDKLogPrinter.print(TAG + " init success......");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }

        JSONObject json;
        switch (event) {
            case REGISTER:
                if (args.length <= 0) {
                    return;
                }
                String userId = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(args));
                try {
                    json = new JSONObject();
                    json.put("userid", userId);
                    GDTAction.logAction("REGISTER", json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LOGIN:
                // Login only records the user id on the SDK and logs no action; it accepts one to
                // four arguments, so a call with five or more is ignored.
                if (args.length <= 0 || args.length >= 5) {
                    return;
                }
                userId = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(args));
                GDTAction.setUserUniqueId(userId);
                break;
            case PAY:
                // Cleared before the argument check, so a PAY with no arguments also cancels an
                // amount left over from an earlier PAY.
                payMoney = "";
                if (args.length <= 0) {
                    return;
                }
                String productId = args[0];

                // This value is what PAY_FINISH later sends as currency_amount; PAY itself only
                // logs ADD_TO_CART, with no parameters.
                payMoney = productId;
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(args));

                GDTAction.logAction("ADD_TO_CART");
                break;
            case PAY_FINISH:
                // PAY_FINISH is dropped unless a preceding PAY stored a non-empty amount; it reports
                // that amount once.
                if (args.length <= 0 || TextUtils.isEmpty(payMoney)) {
                    return;
                }
                // The first argument becomes payment_channel. For example, PAY("6") then
                // PAY_FINISH("wx") reports a purchase of 6 through channel wx, and a second
                // PAY_FINISH("wx") is dropped.
                String payType = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  paySource = " + payType + "  args--->" + Arrays.toString(args));

                onPayResult(payType, payMoney);
                payMoney = "";
                break;
            case PAY_FINISH_BY_SERVER:
                // Server payments need exactly five arguments: pay type, amount, product, order id
                // and user id (PlatformSDK.umengServerFinishPay, sent for a payment the server has
                // finished); only the first two are reported.
                if (args.length != 5) {
                    return;
                }
                // The amount is read from args[1] and payMoney is left alone, so an amount still
                // pending from PAY survives a server-side completion.
                String payStatus = args[0];
                String payAmount = args[1];
                String cpOrderNo = args[2];
                String thirdOrderNo = args[3];
                String serverConfigParams = args[4];

                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                // The pay type goes in as the channel argument, as in PAY_FINISH.
                onPayResult(payStatus, payAmount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        // The base handler runs first, even before init; only the GDT reporting below is gated.
        super.onActivityLifeCycleEvent(activity, event, args);
        if (!isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " onActivityLifeCycle --->" + event + "  args--->" + Arrays.toString(args));
        if (event == Lifecycle.Event.ON_RESUME) {
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * Builds one PURCHASE action whose content fields, currency and success flag are fixed; only
     * payment_channel and currency_amount vary. Any exception while building or logging is printed
     * and swallowed, so it never reaches the event caller.
     */
    private void onPayResult(String payType, String amount) {
        try {
            JSONObject json = new JSONObject();
            json.put("content_type", "元宝");
            json.put("content_name", "元宝");
            json.put("content_id", "001");
            json.put("content_num", "1");
            json.put("payment_channel", payType);
            json.put("currency", "¥");
            json.put("is_success", "1");
            json.put("currency_amount", amount);

            GDTAction.logAction("PURCHASE", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
