/*
 * Starts the system package installer for an APK at a given Uri.
 */
package com.mobile.game.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApplicationUtil {

    /**
     * Hands the APK at uri to the system installer.
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open a content Uri owned by this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
