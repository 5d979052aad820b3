package com.mobile.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's channel settings, read from the manifest's meta-data: the sub-package ids Dart asks
 * for and the key string of each third-party SDK delegate (in the shape its formatParams parses;
 * "0" or an empty value leaves that delegate unable to init).
 */
public class Config {
    private static Config instance;
    private final Bundle metaData;

    private Config(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package or absent meta-data gives an empty Bundle, so every getter returns ""
        // instead of throwing.
        metaData = data != null ? data : new Bundle();
    }

    /**
     * Call this only after BaseApplication.onCreate has set instance. The manifest is read once,
     * and the result is cached for the process.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config(BaseApplication.instance);
        }
        return instance;
    }

    // A number written as meta-data arrives as an Integer; every value is handed on as a string
    private String get(String key) {
        Object value = metaData.get(key);
        // A missing key gives "". A numeric value such as 1001 comes back as "1001".
        return value == null ? "" : String.valueOf(value);
    }

    public String getSubAgentId() {
        return get("ST_SUB_AGENT_ID");
    }

    public String getSubPackageId() {
        return get("ST_SUB_PACKAGE_ID");
    }

    public String getBaidu() {
        return get("ST_BAIDU_KEY");
    }

    public String getBugly() {
        return get("ST_BUGLY_KEY");
    }

    public String getByteDance() {
        return get("ST_BYTEDANCE_KEY");
    }

    public String getDmp() {
        return get("ST_DMP_KEY");
    }

    public String getKuaiShou() {
        return get("ST_KUAISHOU_KEY");
    }

    public String getOpenInstall() {
        return get("ST_OPENINSTALL_KEY");
    }

    public String getReyun() {
        return get("ST_REYUN_KEY");
    }

    public String getUc() {
        return get("ST_UC_KEY");
    }
}
