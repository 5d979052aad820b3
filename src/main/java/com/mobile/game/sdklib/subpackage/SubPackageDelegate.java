/*
 * Reads the sub-package channel that two channel libraries find in the installed APK, and exposes
 * it as a numeric string. preInit queries both libraries, each in its own try block, so a failure
 * in one still keeps the other's value. getSubPackageChannel then returns the first value that
 * parses as an int. If preInit has not run, both fields are null and the result is empty.
 */
package com.mobile.game.sdklib.subpackage;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

public class SubPackageDelegate extends IThirdSDKDelegate {
    public static final String TAG = "SubPackageDelegate";

    private String humeChannel;
    private String turboChannel;

    public SubPackageDelegate(Context context, String... args) {
        super(context, args);
    }

    @Override
    protected void formatParams(Context context, String... args) {
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " start pre init......");
        try {
            humeChannel = HumeSDK.getChannel(context);
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }
        try {
            turboChannel = TurboHelper.getChannel(context);
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }
        SDKLogPrinter.print(TAG + " pre init success humeChannel-->" + humeChannel + "  turboChannel-->" + turboChannel);
    }

    @Override
    public boolean isCanInit() {
        //一直走 preInit 方法 就可以获取到渠道
        return true;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {

    }

    /**
     * 获取分包渠道
     *
     * @return 可为空
     */
    public String getSubPackageChannel() {
        if (!TextUtils.isEmpty(checkIsInt(humeChannel))) {
            return humeChannel;
        }
        String turbo = checkIsInt(turboChannel);
        if (!TextUtils.isEmpty(turbo)) {
            return turbo;
        }
        return "";
    }

    /**
     * 检查是不是int类型
     *
     * @param channel 渠道值
     * @return 是int时返回原值，否则返回空串
     */
    private String checkIsInt(String channel) {
        // Integer.parseInt accepts a leading sign, so "-7" passes. A value beyond int range, such
        // as "2147483648", fails and yields "".
        if (!TextUtils.isEmpty(channel)) {
            try {
                Integer.parseInt(channel);
                return channel;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
