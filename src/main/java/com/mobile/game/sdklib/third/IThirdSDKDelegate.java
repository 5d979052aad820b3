/*
 * Base class for third-party SDK delegates. The constructor replaces null parameters with empty
 * strings, then has the subclass parse them and pre-initialise. Subclasses report whether a usable
 * key exists and initialise on demand. findSplitKey lets a single config string carry several
 * values.
 */
package com.mobile.game.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import java.util.regex.Pattern;

/**
 * 第三方sdk代理基类：构造时解析参数（formatParams）并预初始化（preInit），
 * init 由 SDKManager.startInit 在主线程调用，事件只发给 isInitSuccess 的代理。
 */
public abstract class IThirdSDKDelegate {

    /*参数中可用的分隔符，按顺序查找*/
    private static final String SPLIT_KEYS = "*|,;#";

    /**
     * Left false until a subclass's init sets it. Subclasses use it to ignore events and repeated
     * init calls.
     */
    protected boolean isInitSuccess;

    /**
     * formatParams and preInit run inside this constructor, before the subclass's field
     * initialisers. A subclass field declared with an initial value would overwrite what
     * formatParams stored, so parsed fields must be declared without one.
     */
    public IThirdSDKDelegate(Context context, String... params) {
        // A config value that is absent arrives as null; the delegates read it as "not configured".
        String[] values = params == null ? new String[0] : params.clone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        formatParams(context, values);
        preInit(context);
    }

    protected abstract void formatParams(Context context, String... params);

    protected abstract void preInit(Context context);

    public abstract boolean isCanInit();

    public abstract void init(Context context);

    public abstract void onEvent(Context context, SDKEvent event, String... args);

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 查找参数中的分隔符，如 "id*key" 返回 "*"
     *
     * @return 可直接用于 String.split 的正则（已转义）；没有分隔符时返回整串都不匹配的 "*"
     */
    protected String findSplitKey(String value) {
        // The first separator in the order "*|,;#" that occurs wins: for "a,b*c" this returns the
        // quoted "*", so the split is on "*" only.
        for (char key : SPLIT_KEYS.toCharArray()) {
            if (value.indexOf(key) >= 0) {
                return Pattern.quote(String.valueOf(key));
            }
        }
        return Pattern.quote(String.valueOf(SPLIT_KEYS.charAt(0)));
    }
}
