/*
 * Copies one file byte for byte into the public Pictures directory, creating that directory when
 * it is absent. getInstance hands out one lazily made instance, which holds no state.
 */
package com.zaldanix.messi.wallpaper.offline.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies wallpapers out of the app's private files into the shared pictures folder.
 */
public class FileUtil {
    private static FileUtil instance;

    /**
     * The context argument is not used.
     */
    public static FileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtil();
        }

        return instance;
    }

    /**
     * Returns the absolute path of the copy, which keeps the source's name.
     */
    public String saveImageToExternal(File image) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A directory that neither exists nor can be made stops the copy before any file is
        // opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // A file already saved under the same name is truncated and overwritten.
        File outFile = new File(dir, image.getName());
        InputStream in = new FileInputStream(image);
        OutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // out stays null when FileOutputStream fails, for example without write permission; in
            // is still closed before that exception leaves the method.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return outFile.getAbsolutePath();
    }
}
