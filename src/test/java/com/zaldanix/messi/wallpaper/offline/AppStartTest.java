/*
 * Resolves the launcher from the manifest instead of naming it, runs it through setup and waits
 * for its background work. It then checks the copied files, the loaded interstitial, and that the
 * viewer the launcher starts shows one page per bundled wallpaper.
 */
package com.zaldanix.messi.wallpaper.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zaldanix.messi.wallpaper.offline.ads.AdsManager;
import com.zaldanix.messi.wallpaper.offline.ui.activity.ImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Starts the app as a person does: the manifest's launcher, then the viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherCopiesWallpapersAndOpensViewer() throws Exception {
        // Sends log output to the console, to help diagnose a failing start.
        ShadowLog.stream = System.out;
        TestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TestSupport.finishBackgroundWork();

        String[] bundled = app.getAssets().list("wallpapers");
        String[] copied = app.getFilesDir().list();
        // The files dir's listing order is not fixed, so it is sorted before the comparison with
        // the assets listing; the equality also requires that nothing but the wallpapers is
        // written there.
        Arrays.sort(copied);
        assertArrayEquals(bundled, copied);
        assertTrue(AdsManager.intersAds.getAd().isLoaded());
        assertTrue(launcher.isFinishing());

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), next.getComponent().getClassName());
        // The viewer is built from the exact intent the launcher started, so it reads the same
        // position extra.
        ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, next).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(bundled.length, pager.getAdapter().getCount());
    }
}
