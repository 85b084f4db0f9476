// Stand-in for OpenInstall's AppWakeUpAdapter (com.fm.openinstall.listener, not served): receives the data
// of a link that woke the app up.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
