/*
 * Requests runtime permissions through the SDK's current context and checks whether a set of them
 * is granted. A static flag limits the request to at most once per process, so later calls only
 * log and return.
 */
package com.game.sdk.lib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.game.sdk.lib.GameSDKHelper;

public class PermissionsUtils {

  private static final String TAG = "GameSDKHelper";

  private static boolean hasRequestedPermissions = false;

  /**
   * 注册系统权限
   */
  public static void registerSystemPermissions(String[] permissions, int requestCode) {
    LogUtil.print(TAG, "registerSystemPermissions: " + hasRequestedPermissions);
    if (hasRequestedPermissions) {
      return;
    }
    LogUtil.print(TAG, "real request permission ");
    // The SDK context must be an Activity here, or the cast throws ClassCastException.
    ActivityCompat.requestPermissions((Activity) GameSDKHelper.getInstance().getContext(), permissions, requestCode);
    hasRequestedPermissions = true;
  }

  public static boolean checkIsAllPermissionAllow(String[] permissions) {
    // Below API 23, and for an empty array, everything counts as granted; otherwise the first
    // missing permission returns false after logging it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
      for (String permission : permissions) {
        if (ActivityCompat.checkSelfPermission(GameSDKHelper.getInstance().getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
          LogUtil.print(TAG, "permission: " + permission + " is not granted");
          return false;
        }
      }
    }
    return true;
  }
}
