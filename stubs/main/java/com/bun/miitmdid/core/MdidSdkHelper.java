// Stand-in for the MSA OAID SDK 1.0.25 entry point (com.bun.miitmdid), which no registry serves.
// The OAID it answers is derived from the Context's ANDROID_ID setting (none when it is unset).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = androidId == null || androidId.isEmpty()
                ? "" : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        if (isLogOn) {
            Log.i("MdidSdkHelper", "InitSdk oaid " + oaid);
        }
        listener.OnSupport(!oaid.isEmpty(), () -> oaid);
        return 0;
    }
}
