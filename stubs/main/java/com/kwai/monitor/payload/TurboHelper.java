// Stand-in for Kuaishou Turbo's channel reader (the channel is written into the APK's signing
// block), which no registry serves: a host build carries no such block, so there is no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
