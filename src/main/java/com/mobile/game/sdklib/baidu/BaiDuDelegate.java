/*
 * Forwards game analytics events to the Baidu action SDK once it is configured and initialized.
 * The constructor hands its params to the base class, and formatParams reads an id and key from
 * the first one. preInit sets logging, turns off clipboard reading and calls BaiduAction.init, and
 * init then sets the activate interval and the phone-state privacy status. After init succeeds,
 * onEvent maps role creation, registration, login and payment events to named actions. Payment is
 * two-step: PAY stores an amount, and a later PAY_FINISH reports it as a PURCHASE in cents.
 * onRequestPermissionsResult updates the privacy status when READ_PHONE_STATE is granted or
 * refused.
 */
package com.mobile.game.sdklib.baidu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 百度sdk代理类
 */
public class BaiDuDelegate extends IThirdSDKDelegate {


    public static final String TAG = "BaiDuDelegate";

    /**
     * Id and key both come from the first config param, and both must be non-empty for isCanInit
     * to hold.
     */
    private String baiduSdkId;
    private String baiduSdkKey;
    /**
     * Amount from the latest PAY, kept until PAY_FINISH uses it; an empty string means no purchase
     * is pending.
     */
    private String payMoney;

    public BaiDuDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams..... count: " + params.length);

        // A config that is empty or exactly "0" counts as disabled and leaves both fields null.
        String config = params[0].trim();
        if (TextUtils.isEmpty(config) || TextUtils.equals(config, "0")) {
            return;
        }
        String splitKey = findSplitKey(config);
        String[] parts = config.split(splitKey);
        // The config must split into exactly two parts; any other count leaves id and key unset,
        // so isCanInit stays false.
        if (parts.length != 2) {
            return;
        }
        baiduSdkId = parts[0];
        baiduSdkKey = parts[1];
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        // The key is masked in the log, and preInit runs whether or not isCanInit holds.
        SDKLogPrinter.print(TAG + " preInit params  id: " + baiduSdkId + " key: " + (TextUtils.isEmpty(baiduSdkKey) ? "" : "******") + "  isCanInit: " + isCanInit());
        try {
            //开启日志打印
            BaiduAction.setPrintLog(true);
            //关闭剪切板读取
            BaiduAction.enableClip(false);
            // A null or non-numeric id makes parseLong throw, and the catch below only logs the
            // exception.
            BaiduAction.init(context, Long.parseLong(baiduSdkId), baiduSdkKey);
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(baiduSdkId) && !TextUtils.equals(baiduSdkId, "0") && !TextUtils.isEmpty(baiduSdkKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init.....  context---->" + context);
        if (!isCanInit()) {
            return;
        }
        // Repeated init calls do nothing once init has succeeded.
        if (isInitSuccess) {
            return;
        }
        try {
            BaiduAction.setActivateInterval(context, 7);
            // Below API level M no runtime grant is needed, so permission is treated as granted;
            // from M on, only an existing grant is applied here, and a later grant arrives through
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission(context);
            } else {
                onPermissionGranted();
            }
            SDKLogPrinter.print(TAG + " init success.....");
            // Init counts as done even when the phone-state permission is not yet granted.
            isInitSuccess = true;
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        if (!isInitSuccess) {
            return;
        }

        switch (event) {
            case CREATE_ROLE:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                addLog("CREATE_ROLE", null);
                break;
            case REGISTER:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                addLog("REGISTER", null);
                break;
            case LOGIN: {
                // A LOGIN with five or more params is skipped and not reported.
                if (params.length >= 5) {
                    return;
                }
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                addLog("LOGIN", null);
                break;
            }
            case PAY: {
                // Cleared first, so a PAY without an amount also drops any amount still pending.
                payMoney = "";
                if (params.length <= 0) {
                    return;
                }
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(params));
                payMoney = params[0];
                addLog("INITIATE_CHECKOUT", null);
                break;
            }
            case PAY_FINISH: {
                // PAY_FINISH reports only when a PAY with an amount came before it, and once for it.
                if (TextUtils.isEmpty(payMoney)) {
                    return;
                }
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(params));
                onPayEvent(payMoney);
                payMoney = "";
                break;
            }
            case PAY_FINISH_BY_SERVER: {
                // Requires exactly five params with the amount at index 1, and leaves the stored
                // PAY amount untouched.
                if (params.length != 5) {
                    return;
                }
                String payMoney = params[1];
                if (!TextUtils.isEmpty(payMoney)) {
                    onPayEvent(payMoney);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        SDKLogPrinter.print(TAG + " onRequestPermissionsResult()");
        // Permission results that arrive before init are ignored.
        if (!isInitSuccess) {
            return;
        }
        //根据读取手机状态权限的授予结果设置隐私状态
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)) {
                // Reads the result at the same index as the permission, so both arrays are assumed
                // to line up.
                int result = grantResults[i];
                boolean isPermitted = (result == PackageManager.PERMISSION_GRANTED);
                BaiduAction.setPrivacyStatus(isPermitted ? 1 : -1);
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

    }

    /**
     * 检测是否有权限
     */
    private void checkPermission(@NonNull Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        SDKLogPrinter.print(TAG + " checkPermission()--->" + permission);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }

    }

    private void onPermissionGranted() {
        BaiduAction.setPrivacyStatus(1);
        // Passes a granted result for READ_PHONE_STATE to the SDK, as if the request had come back
        // granted.
        BaiduAction.onRequestPermissionsResult(1024, new String[]
                {
                        Manifest.permission.READ_PHONE_STATE
                }, new int[]
                {
                        PackageManager.PERMISSION_GRANTED
                });
    }

    private void addLog(String actionName, JSONObject params) {
        if (params != null) {
            SDKLogPrinter.print(TAG + " addLog: " + actionName + "  params:" + params);
        } else {
            SDKLogPrinter.print(TAG + " addLog: " + actionName);
        }
        // The action is logged locally even when it is not sent because init has not happened.
        if (!isInitSuccess) {
            return;
        }
        if (params == null) {
            BaiduAction.logAction(actionName);
        } else {
            BaiduAction.logAction(actionName, params);
        }
    }

    /**
     * 支付成功事件
     */
    private void onPayEvent(String moneyStr) {
        try {
            // 获取支付金额（元为单位），平台需要以分为单位，需要乘100
            int amount = Integer.parseInt(moneyStr);
            JSONObject json = new JSONObject();
            json.put("purchase_money", amount * 100);
            addLog("PURCHASE", json);
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }

}
