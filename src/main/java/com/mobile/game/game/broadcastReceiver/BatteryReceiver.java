/*
 * Keeps PlatformSDK's battery state current from battery broadcasts. Each broadcast updates the
 * charging flag. The level is stored and logged only when it differs from the last one seen.
 */
package com.mobile.game.game.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.mobile.game.commonlib.utils.LogUtil;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Objects;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * This starts at 0, so the first nonzero reading is always stored. A real reading of 0 is
     * never stored until the level changes.
     */
    private int lastBattery = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no extras, requireNonNull throws here and nothing is updated.
        int current = Objects.requireNonNull(intent.getExtras()).getInt("level");// 获得当前电量
        int total = intent.getExtras().getInt("scale");// 获得手机总电量
        if (lastBattery != current) {
            lastBattery = current;
            LogUtil.print("battery current = " + current);
            LogUtil.print("battery total = " + total);
            PlatformSDK.batteryLevel = current;
        }
        int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
        // This is set on every broadcast, not only when the level changes. A full battery counts
        // as charging.
        PlatformSDK.batteryCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL);
    }
}
