/*
 * Drives ImageShowActivity through its buttons and the back key after the same copy step the
 * launcher runs. Each test calls open, which resets the singletons so that the shuffled list read
 * here is the one the activity reads, which makes positions and file names comparable. Pages are
 * matched by top-left pixel colour, shares by the URI's last segment, saves by their bytes, and
 * sheet rows through the wallpaper manager shadow.
 */
package com.zaldanix.messi.wallpaper.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zaldanix.messi.wallpaper.offline.ads.AdsManager;
import com.zaldanix.messi.wallpaper.offline.loader.PreloadDataTask;
import com.zaldanix.messi.wallpaper.offline.ui.activity.ImageShowActivity;
import com.zaldanix.messi.wallpaper.offline.util.Constants;
import com.zaldanix.messi.wallpaper.offline.util.ShuffleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The viewer: browse, back, share, save and set as wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ArrayList<File> mFiles;
    private ImageShowActivity mActivity;

    /** Copies the wallpapers as the launcher does, then opens the viewer at the position. */
    private void open(int position) throws Exception {
        TestSupport.resetSingletons();
        new PreloadDataTask(mApp, () -> { }).execute();
        TestSupport.finishBackgroundWork();
        // Read after the copy, so it holds the wallpapers; it is the same shuffled instance the
        // activity will use.
        mFiles = ShuffleUtil.getInstance(mApp).getListFiles();
        Intent intent = new Intent(mApp, ImageShowActivity.class)
                .putExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, position);
        mActivity = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private static int colourOf(Bitmap bitmap) {
        // Pages are compared by their top-left pixel only, decoded from the page's drawable on one
        // side and from the file on the other.
        return bitmap.getPixel(0, 0);
    }

    private int colourOf(File file) {
        return colourOf(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    private Uri share() {
        click(R.id.btn_share);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void pagerShowsEachFileOpensAtThePositionAndASwipeMovesTheActions() throws Exception {
        open(1);
        ViewPager pager = mActivity.findViewById(R.id.pager);
        assertEquals(mFiles.size(), pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Set<Integer> shown = new HashSet<>();
        Set<Integer> expected = new HashSet<>();
        // At position 1 with the default offscreen limit of one, the children are pages 0, 1 and
        // 2, which match files 0 up to the child count; the sets ignore the children's order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(colourOf(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap()));
            expected.add(colourOf(mFiles.get(i)));
        }
        assertEquals(expected, shown);
        assertEquals(mFiles.get(1).getName(), share().getLastPathSegment());

        // setCurrentItem moves the pager as a swipe would, and the next share must then name file
        // 2.
        pager.setCurrentItem(2);
        assertEquals(mFiles.get(2).getName(), share().getLastPathSegment());
    }

    @Test
    public void backClosesTheSheetBeforeTheScreen() throws Exception {
        open(0);
        click(R.id.btn_wallpaper);
        // The first back only closes the sheet opened above and brings the feature bar back.
        mActivity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.wallpaper_bottom_sheet));
        assertEquals(View.VISIBLE, visibility(R.id.feature_bar));
        assertFalse(mActivity.isFinishing());

        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void barBackButtonFinishes() throws Exception {
        open(0);
        click(R.id.btn_back);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void shareOffersAContentUriOfTheCurrentFile() throws Exception {
        open(0);
        Uri uri = share();
        assertEquals("content", uri.getScheme());
        // The URI comes from a content provider whose authority equals the package name, not from
        // a file path.
        assertEquals("com.zaldanix.messi.wallpaper.offline", uri.getAuthority());
        assertEquals(mFiles.get(0).getName(), uri.getLastPathSegment());
    }

    private File savedCopy() {
        // The place FileUtil.saveImageToExternal writes to: the public Pictures directory, under
        // the source's own name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                mFiles.get(0).getName());
    }

    private void runSave() throws Exception {
        // Advances the main looper clock by 500 ms so that any delayed post that starts the save
        // runs, then finishes the background copy and whatever it posts back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.finishBackgroundWork();
    }

    @Test
    public void saveWithPermissionCopiesScansToastsAndOffersAnAd() throws Exception {
        open(0);
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btn_save);
        assertEquals(View.GONE, visibility(R.id.feature_bar));
        runSave();

        assertArrayEquals(Files.readAllBytes(mFiles.get(0).toPath()), Files.readAllBytes(savedCopy().toPath()));
        boolean scanned = false;
        // A media scanner broadcast whose data path is the saved copy's path must be among the
        // broadcasts sent.
        for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && savedCopy().getAbsolutePath().equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
        assertEquals(mApp.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.feature_bar));
        // A nonzero last-try time shows that an interstitial was requested after the save.
        assertNotEquals(0, AdsManager.intersAds.getLastTimeShow());
    }

    @Test
    public void saveWithoutPermissionAsksAndSavesOnlyOnGrant() throws Exception {
        open(0);
        click(R.id.btn_save);
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // Without the permission, save asks for storage write access and copies nothing until a
        // result comes back.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        runSave();
        assertFalse(savedCopy().exists());

        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        runSave();
        assertFalse(savedCopy().exists());

        // The permission is granted on the app before the granted result is delivered, so the
        // app's state agrees with that result.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        runSave();
        assertTrue(savedCopy().exists());
    }

    @Test
    public void sheetRowsSetTheirScreens() throws Exception {
        open(0);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(mApp));
        int[] rows = {R.id.wallpaper_home_screen, R.id.wallpaper_lock_screen, R.id.wallpaper_lock_and_home_screen};
        boolean[][] homeAndLock = {{true, false}, {false, true}, {true, true}};
        for (int i = 0; i < rows.length; i++) {
            // Clears the wallpapers set by the row before, so each row's screens are checked
            // alone; toasts are not cleared, hence the count of i + 1.
            ShadowWallpaperManager.reset();
            click(R.id.btn_wallpaper);
            assertEquals(View.VISIBLE, visibility(R.id.wallpaper_bottom_sheet));
            assertEquals(View.GONE, visibility(R.id.feature_bar));
            // Picking a row closes the sheet at once; the wallpaper itself is set in the
            // background work finished below.
            click(rows[i]);
            assertEquals(View.GONE, visibility(R.id.wallpaper_bottom_sheet));
            TestSupport.finishBackgroundWork();

            // Home is FLAG_SYSTEM and lock is FLAG_LOCK; a null bitmap means that screen was not
            // set.
            assertEquals(homeAndLock[i][0], wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
            assertEquals(homeAndLock[i][1], wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(mApp.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, visibility(R.id.feature_bar));
        }
    }
}
