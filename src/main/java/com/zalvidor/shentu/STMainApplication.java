/*
 * Application start-up that sets AppUtil flags, the splash image name, the project type and the
 * application ID. useYidunFakeInfo is assigned before the base onCreate, and the rest after it.
 */
package com.zalvidor.shentu;

import com.mobile.game.BaseApplication;
import com.mobile.game.commonlib.utils.AppUtil;

public class STMainApplication extends BaseApplication {

    @Override
    public void onCreate() {
        AppUtil.useYidunFakeInfo = false;
        super.onCreate();
        instance = this;

        AppUtil.useLocalSo = false;
        AppUtil.splashImageStr = "st_splash";
        AppUtil.projectType = 0;
        AppUtil.applicationID = "com.zalvidor.shentu.ywxst14";
    }
}
