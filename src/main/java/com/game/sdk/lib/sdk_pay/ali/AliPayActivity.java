/*
 * Static helpers run Alipay SDK payment and authorization on new threads and send each result map
 * to a shared static Handler. init stores the Activity that PayTask and AuthTask are built with,
 * so it has to be called before pay or auth. pay URL-decodes the order string and posts the payV2
 * result under SDK_PAY_FLAG, and auth posts the authV2 result under SDK_AUTH_FLAG. handleMessage
 * wraps each map in PayResult or AuthResult and logs the pay status; its status branches take no
 * action.
 */
package com.game.sdk.lib.sdk_pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.game.sdk.lib.util.LogUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝支付业务
 */
public class AliPayActivity extends FragmentActivity {

    /**
     * The what codes tell handleMessage whether msg.obj came from payV2 or from authV2.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Shared by pay and auth; the value from the latest init call is the one used.
     */
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付宝支付业务
     *
     */
    public static void pay(String orderBase64Info) {
        LogUtil.print("ali app pay  = " + orderBase64Info);
        try {
            // Decoded as URL-encoded UTF-8; if decoding throws, the catch below logs it and no
            // payment thread starts.
            String orderInfo = URLDecoder.decode(orderBase64Info, "UTF-8");
            LogUtil.print("orderInfo " + " = " + orderInfo);

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    // payV2 blocks this worker thread until the Alipay flow ends, and its second
                    // argument asks the SDK to show its loading view.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Sending the map to mHandler moves result handling off the worker thread onto
                    // the Handler's Looper thread.
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    /**
     * 支付宝账户授权业务
     *
     *
     */
    public static void auth(String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        // Unlike the static helpers, this uses the Activity instance itself, both for PayTask and
        // for the toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version,Toast.LENGTH_SHORT).show();
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that first loads this
     * class, and construction throws if that thread has none.
     */
    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status is checked below; resultInfo is logged alongside it.
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.print("java pay status = " + resultStatus + " info = " + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "6001")) {

                        } else {

                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success here needs both resultStatus "9000" and resultCode "200", as the
                    // check below shows.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                    } else {

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Builds a 15-character key from the time as MMddHHmmss plus a random int, so "0315142530"
     * followed by "-123456789" gives "0315142530-1234".
     */
    private static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

}
