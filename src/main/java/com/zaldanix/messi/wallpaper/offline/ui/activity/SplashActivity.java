/*
 * Runs at launch: ad setup is started first, then a preload task is started, and only that task's
 * success callback moves on, starting the viewer at position 0 and closing this screen.
 */
package com.zaldanix.messi.wallpaper.offline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zaldanix.messi.wallpaper.offline.ads.AdsManager;
import com.zaldanix.messi.wallpaper.offline.loader.PreloadDataTask;
import com.zaldanix.messi.wallpaper.offline.util.Constants;

/**
 * The launcher: starts the ads, copies the bundled wallpapers, then opens the viewer at the first.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsManager.getInstance(getApplicationContext()).init();
        new PreloadDataTask(this, new PreloadDataTask.LoadDBSuccessListener() {
            @Override
            public void OnLoadSucessful() {
                Intent intent = new Intent(SplashActivity.this, ImageShowActivity.class);
                // Position 0 is the first entry of ShuffleUtil's shuffled list, so the opening
                // wallpaper can differ from one process start to the next.
                intent.putExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, 0);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so going back from the viewer
                // does not return here.
                finish();
            }
        }).execute();
    }
}
