/*
 * Application subclass whose startup does only the default Application setup.
 */
package com.zaldanix.messi.wallpaper.offline;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
