/*
 * Decodes an image file into a bitmap and applies it as the home, lock or both wallpapers on a
 * background thread, then reports success or failure to a listener on the main thread. Each case
 * of doInBackground decodes the file through MediaStore and calls WallpaperManager. The
 * lock-screen target is set only on API 24 and up, where the flag-taking setBitmap exists.
 */
package com.zaldanix.messi.wallpaper.offline.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.zaldanix.messi.wallpaper.offline.util.LogUtil;

import java.io.File;

public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Chooses which screens doInBackground applies the image to.
     */
    public enum WallpaperType {
        HOME,
        LOCK,
        HOME_AND_LOCK
    }

    private WallpaperType mType;
    private final String TAG = getClass().getSimpleName();
    private File mImage;
    private Context mContext;
    private SetWallpaperListener mListener;

    public interface SetWallpaperListener {
        void OnSetWallpaperSuccess();

        void OnSetWallpaperFailed();
    }

    public SetWallpaperTask(WallpaperType type, Context context, File image, SetWallpaperListener listener) {
        mType = type;
        mContext = context;
        mListener = listener;
        mImage = image;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        switch (mType) {
            case HOME:
                try {
                    // Uri.fromFile gives a file URI that the content resolver opens to decode the
                    // bitmap; a missing or unreadable file throws and lands in the catch.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager wm = WallpaperManager.getInstance(mContext);
                    // From API 24 setBitmap(bitmap) sets the lock screen too, so only the home
                    // screen is named there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // A null crop hint uses the whole image, and true allows the wallpaper to
                        // be backed up.
                        wm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wm.setBitmap(bitmap);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                    // Any exception while decoding or setting ends the task with false.
                    return false;
                }
                break;

            case LOCK:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager wm = WallpaperManager.getInstance(mContext);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                    return false;
                }
                break;

            case HOME_AND_LOCK:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager wm = WallpaperManager.getInstance(mContext);
                    // Applies the bitmap with the single-argument call first, then on API 24 and
                    // up applies it again with FLAG_LOCK for the lock screen.
                    wm.setBitmap(bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                    return false;
                }
                break;
        }

        // Reached only when the chosen case finished without an exception.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Exceptions above are caught and logged, and the listener learns whether setting failed.
        if (success) {
            mListener.OnSetWallpaperSuccess();
        } else {
            mListener.OnSetWallpaperFailed();
        }
    }
}
