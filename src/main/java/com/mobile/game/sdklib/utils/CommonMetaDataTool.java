/*
 * Reads an integer meta-data value by passing the context, key and fallback straight to
 * Tools.getAppMetaDataInt and returning its result unchanged.
 */
package com.mobile.game.sdklib.utils;

import android.content.Context;

import com.mobile.game.sdk.game.util.Tools;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class CommonMetaDataTool {

    public static int getAppMetaDataInt(Context context, String key, int defaultValue) {
        return Tools.getAppMetaDataInt(context, key, defaultValue);
    }
}
