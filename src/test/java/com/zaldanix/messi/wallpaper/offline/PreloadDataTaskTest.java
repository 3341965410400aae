/*
 * Runs the copy once while one wallpaper's name already holds a single byte. It then checks that
 * the listener ran, that this file kept its byte, and that each other wallpaper matches its asset.
 */
package com.zaldanix.messi.wallpaper.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaldanix.messi.wallpaper.offline.loader.PreloadDataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Copying the bundled wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class PreloadDataTaskTest {
    @Test
    public void copiesEveryWallpaperAndKeepsFilesAlreadyThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] bundled = app.getAssets().list("wallpapers");
        File kept = new File(app.getFilesDir(), bundled[0]);
        // The one-byte content 42 marks this file; a copy over it would replace it with the
        // asset's bytes.
        Files.write(kept.toPath(), new byte[]{42});
        final boolean[] done = {false};

        new PreloadDataTask(app, () -> done[0] = true).execute();
        TestSupport.finishBackgroundWork();

        assertTrue(done[0]);
        assertArrayEquals(new byte[]{42}, Files.readAllBytes(kept.toPath()));
        // Starts at 1 because file 0 is the pre-made file checked above.
        for (int i = 1; i < bundled.length; i++) {
            try (InputStream asset = app.getAssets().open("wallpapers/" + bundled[i])) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(app.getFilesDir(), bundled[i]).toPath()));
            }
        }
    }
}
