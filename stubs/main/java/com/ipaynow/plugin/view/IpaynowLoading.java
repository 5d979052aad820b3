// Stand-in for the ipaynow plugin's loading view: keeps its message.
package com.ipaynow.plugin.view;

import android.content.Context;

public class IpaynowLoading {
    private String loadingMsg;

    public IpaynowLoading(Context context) {
    }

    public void setLoadingMsg(String loadingMsg) {
        this.loadingMsg = loadingMsg;
    }

    public String getLoadingMsg() {
        return loadingMsg;
    }
}
