package com.zaldanix.messi.wallpaper.offline.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Process-wide singleton holding the copied wallpaper files in one shuffled order. The order is
 * fixed on the first call, since positions passed between screens index this list.
 */
public class ShuffleUtil {
    private static ShuffleUtil instance;
    private Context mContext;
    private ArrayList<File> mFiles;

    public static ShuffleUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShuffleUtil(context.getApplicationContext());
        }

        return instance;
    }

    private ShuffleUtil(Context context) {
        mContext = context;
    }

    public ArrayList<File> getListFiles() {
        if (mFiles == null) {
            mFiles = new ArrayList<>(Arrays.asList(mContext.getFilesDir().listFiles()));
            Collections.shuffle(mFiles);
        }

        return mFiles;
    }
}
