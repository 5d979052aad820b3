// Stand-in for the FMOD audio engine's Java glue org.fmod.FMOD: keeps whether it is open and logs.
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
        Log.d("FMOD", "init " + ctx);
    }

    public static void close() {
        Log.d("FMOD", "close " + context);
        context = null;
    }
}
