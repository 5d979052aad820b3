/*
 * Two steps an OAID SDK binding provides: loading its native libraries, then a call taking a
 * context and an OaidHelper.OaidListener.
 */
package com.mobile.game.sdklib.oaid;

import android.content.Context;

/**
 * 各版本 oaid sdk 的加载与获取
 */
public interface IOaidInitListener {

    void loadJniLibs(Context context);

    void callFromReflect(Context context, OaidHelper.OaidListener listener);
}
