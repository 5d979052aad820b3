// Stand-in for OpenInstall's install-parameters callback (no registry serves OpenInstall).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
