package com.zaldanix.messi.wallpaper.offline;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zaldanix.messi.wallpaper.offline.ads.AdsManager;
import com.zaldanix.messi.wallpaper.offline.util.ShuffleUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

final class TestSupport {
    private TestSupport() {
    }

    /**
     * Robolectric keeps static fields between tests: each test starts with new singletons, and
     * FileProvider forgets the files dir that a test before made.
     */
    static void resetSingletons() throws Exception {
        set(AdsManager.class, "instance", null);
        set(ShuffleUtil.class, "instance", null);
        set(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    static void finishBackgroundWork() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
