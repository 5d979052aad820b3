// Stand-in for ByteDance Hume (reads the sub-package channel written into the APK's signing block),
// which no registry serves: a host build carries no such block, so there is no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
