/*
 * Copies every file in the wallpapers asset folder into the app's internal files directory on a
 * background thread, then calls the listener on the main thread. Files already present under their
 * name are skipped, so later runs copy only missing ones. The listener is called whether or not
 * any copy failed.
 */
package com.zaldanix.messi.wallpaper.offline.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.zaldanix.messi.wallpaper.offline.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PreloadDataTask extends AsyncTask<Void, Void, Void> {
    final String TAG = getClass().getSimpleName();
    private LoadDBSuccessListener mListener;
    private Context mContext;

    /**
     * Called on the main thread once copying ends, including after failures.
     */
    public interface LoadDBSuccessListener {
        void OnLoadSucessful();
    }

    public PreloadDataTask(Context context, LoadDBSuccessListener listener) {
        this.mListener = listener;
        this.mContext = context;
    }

    private void copyAssets() {

        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("wallpapers");
            LogUtil.d(TAG, "asset size: " + files.length);
        } catch (IOException e) {
            LogUtil.e(TAG, "Failed to get asset file list." + e);
        }
        // Each file is handled on its own; an IOException for one is logged and the loop moves on
        // to the next.
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            // The copy is written under a temporary name and renamed once complete, so a failed or
            // interrupted copy never stands under the wallpaper's name.
            File tmpFile = new File(mContext.getFilesDir(), filename + ".tmp");
            try {
                in = assetManager.open("wallpapers/" + filename);
                // Copied files go into the app's internal files directory
                File outFile = new File(mContext.getFilesDir(), filename);
                if (!outFile.exists()) {
                    LogUtil.d(TAG, "outFile: " + outFile.getAbsolutePath());
                    out = new FileOutputStream(tmpFile);
                    copyFile(in, out);
                    // Closing here as well as in finally does no harm, since closing an already
                    // closed stream has no effect.
                    in.close();
                    out.flush();
                    out.close();
                    tmpFile.renameTo(outFile);
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Failed to copy asset file: " + filename + " " + e);
                // Removes the partial temporary copy left by the failed write.
                tmpFile.delete();
            } finally {
                // Closes whatever is still open, also when the file was skipped or the copy failed.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "Failed to close asset file: " + filename + " " + e);
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes each read returned:
     * a 2500-byte file goes as 1024, 1024 and 452. Neither stream is closed here; the caller owns
     * them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        copyAssets();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnLoadSucessful();
    }
}
