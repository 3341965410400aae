package com.zaldanix.messi.wallpaper.offline.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by every class of the app.
 */
public class LogUtil {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
