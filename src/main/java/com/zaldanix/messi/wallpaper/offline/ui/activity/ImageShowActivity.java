/*
 * Shows the wallpaper files in a full-screen pager and lets the user share, save or set the
 * current one as wallpaper. onCreate loads the list from ShuffleUtil, opens it at the position
 * passed in the intent, and keeps mImage in step with the selected page, so every action works on
 * the image on screen. Saving first checks storage permission through EasyPermissions, then copies
 * the file in the background; setting a wallpaper runs SetWallpaperTask. Both hide the feature bar
 * and show a non-cancelable progress dialog while working. Afterwards they restore the bar and try
 * an interstitial, which saving does after failure too.
 */
package com.zaldanix.messi.wallpaper.offline.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldanix.messi.wallpaper.offline.R;
import com.zaldanix.messi.wallpaper.offline.ads.AdsManager;
import com.zaldanix.messi.wallpaper.offline.ads.InterstitialAdListener;
import com.zaldanix.messi.wallpaper.offline.task.SetWallpaperTask;
import com.zaldanix.messi.wallpaper.offline.ui.adapter.ImagePagerAdapter;
import com.zaldanix.messi.wallpaper.offline.util.Constants;
import com.zaldanix.messi.wallpaper.offline.util.FileUtil;
import com.zaldanix.messi.wallpaper.offline.util.LogUtil;
import com.zaldanix.messi.wallpaper.offline.util.ShuffleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageShowActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private Context mContext;
    private File mImage;
    private ViewPager mPager;
    private LinearLayout mFeaturebar;
    private TextView mBtnDownload;
    private ImageView mBtnEdit, mBtnBack, mBtnLike, mBtnWallpaper;
    private TextView mBtnSetWallpaper;
    private ImageView mBtnShare;
    private ImageView mBtnSave;
    private ProgressDialog mProgressDialog;
    private ArrayList<File> mImages;
    private LinearLayout mWallpaperBottomSheet, mHomeScreen, mLockScreen, mHomeAndLock;

    private final String TAG = getClass().getSimpleName();
    /**
     * Request code passed to EasyPermissions; onPermissionsGranted does not check it, since this
     * is the only request made here.
     */
    private final int WRITE_EXTERNAL_STORAGE_PERM = 123;

    /**
     * Saves at once when write access is already held. Otherwise it asks for access, and the
     * answer comes back through onRequestPermissionsResult to onPermissionsGranted, which then
     * saves.
     */
    private void requirePermissionsToSaveImage() {
        String[] params = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, params)) {
            LogUtil.i(TAG, "has permission");
            saveImage();

        } else {
            LogUtil.i(TAG, "request permisison");
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), WRITE_EXTERNAL_STORAGE_PERM, params);
        }
    }

    private void saveImage() {
        mFeaturebar.setVisibility(View.GONE);
        showLoading(getString(R.string.saving));

        // The background save starts 500 ms after the dialog is shown, and mImage is read only
        // when the task runs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The save runs off the main thread; onPostExecute returns to the main thread to
                // update the views.
                AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            // saveImageToExternal returns the path of the saved copy; the scan
                            // broadcast asks the media scanner to index that file so it shows up
                            // in media apps.
                            String path = FileUtil.getInstance(mContext).saveImageToExternal(mImage);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + path)));
                        } catch (Exception e) {
                            // Failures are logged, and onPostExecute shows the failure toast.
                            LogUtil.e(TAG, e.getMessage());
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean saved) {
                        super.onPostExecute(saved);
                        hideLoading();
                        // Picks the success or failure message from the task's result.
                        Toast.makeText(mContext, getResources().getString(saved ? R.string.save_success : R.string.save_failed), Toast.LENGTH_LONG).show();
                        mFeaturebar.setVisibility(View.VISIBLE);
                        // The interstitial is attempted after both outcomes; the empty listener
                        // means nothing waits for the ad to close.
                        AdsManager.getInstance(getApplicationContext())
                                .showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                    }
                                });
                    }
                };

                task.execute();
            }
        }, 500);

    }

    /**
     * Hides the feature bar and shows the dialog before starting the task; both listener callbacks
     * undo this, and only success tries the interstitial.
     */
    private void setWallpaper(SetWallpaperTask.WallpaperType type) {
        mFeaturebar.setVisibility(View.GONE);
        showLoading(getString(R.string.waiting));

        SetWallpaperTask task = new SetWallpaperTask(type, mContext, mImage, new SetWallpaperTask.SetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                mFeaturebar.setVisibility(View.VISIBLE);
                hideLoading();
                AdsManager.getInstance(getApplicationContext())
                        .showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
                            @Override
                            public void onAdClosed() {
                            }
                        });
            }

            @Override
            public void OnSetWallpaperFailed() {
                Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_failed), Toast.LENGTH_LONG).show();
                mFeaturebar.setVisibility(View.VISIBLE);
                hideLoading();
            }
        });

        task.execute();
    }

    public void setupFeatureBar() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Grants the receiving app read access to the content URI, which it needs to open
                // a file in this app's private storage.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile needs a FileProvider registered under this authority whose
                // configured paths include mImage; otherwise it throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(mContext, "com.zaldanix.messi.wallpaper.offline", mImage);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                mContext.startActivity(Intent.createChooser(shareIntent, ""));
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requirePermissionsToSaveImage();
            }
        });

        mBtnWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 24 only the home screen can be targeted, so the choice sheet is
                // skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setWallpaper(SetWallpaperTask.WallpaperType.HOME);
                } else {
                    // The sheet replaces the feature bar until a choice is made or back is
                    // pressed.
                    mWallpaperBottomSheet.setVisibility(View.VISIBLE);
                    mFeaturebar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupBottomSheet() {

        mHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(SetWallpaperTask.WallpaperType.HOME);
            }
        });

        mLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View v) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(SetWallpaperTask.WallpaperType.LOCK);
            }
        });

        mHomeAndLock.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View v) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(SetWallpaperTask.WallpaperType.HOME_AND_LOCK);
            }
        });
    }

    /**
     * Does nothing before onCreate creates the dialog; cancelable is false so the user cannot
     * dismiss it while work is running.
     */
    protected void showLoading(@NonNull String message) {
        if (mProgressDialog != null) {
            LogUtil.i(TAG, "showLoading");
            mProgressDialog.setMessage(message);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open wallpaper sheet and restores the feature bar; only a second
        // press leaves the activity.
        if (mWallpaperBottomSheet.getVisibility() == View.VISIBLE) {
            mWallpaperBottomSheet.setVisibility(View.GONE);
            mFeaturebar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before the view lookups below, which return null otherwise.
        setContentView(R.layout.activity_view_image);

        mContext = this;
        mPager = findViewById(R.id.pager);
        mFeaturebar = findViewById(R.id.feature_bar);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnWallpaper = findViewById(R.id.btn_wallpaper);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnSave = findViewById(R.id.btn_save);
        mWallpaperBottomSheet = findViewById(R.id.wallpaper_bottom_sheet);
        mHomeScreen = findViewById(R.id.wallpaper_home_screen);
        mLockScreen = findViewById(R.id.wallpaper_lock_screen);
        mHomeAndLock = findViewById(R.id.wallpaper_lock_and_home_screen);

        // Created before any showLoading call can come from the listeners, so the null checks
        // there only guard calls made before this point.
        mProgressDialog = new ProgressDialog(this);

        // Both setup methods must run after the findViewById calls above, since they attach
        // listeners to those views.
        setupFeatureBar();
        setupBottomSheet();

        // The position, 0 when the extra is absent, must index into the file list, or get throws.
        int position = getIntent().getIntExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, 0);
        mImages = ShuffleUtil.getInstance(this).getListFiles();
        // mImage is set here because the page listener is added after setCurrentItem and so does
        // not report the starting page.
        mImage = mImages.get(position);
        // The adapter gets the same list, so page positions and mImages indexes match.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, mImages);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(position);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mImage on the visible image, so share, save and wallpaper act on what is
                // shown.
                mImage = mImages.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only logs; the image is not saved when access is refused.
        LogUtil.i(TAG, "permision denied");
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "permision granted");
        saveImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
