/*
 * Keeps one process-wide interstitial ad and loads banner ads into given views. The singleton's
 * constructor builds the interstitial and stores it in the static intersAds. It also attaches a
 * listener that reloads the ad after it closes and retries a failed load once. init starts the
 * first load. After that, showInterstitialAd either shows a loaded ad, at most once per 20
 * seconds, or reports back at once, so the caller's listener runs either immediately or when the
 * shown ad closes.
 */
package com.zaldanix.messi.wallpaper.offline.ads;

import android.content.Context;

import com.zaldanix.messi.wallpaper.offline.R;
import com.zaldanix.messi.wallpaper.offline.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdsManager {

    public final String TAG = getClass().getSimpleName();

    public static InterstitialModel intersAds;
    private Context mContext;
    private static AdsManager instance;

    private InterstitialAdListener adCloseListener;
    private boolean mIsShowBanner = true;

    /**
     * Lazily creates the one instance with the first context given; contexts passed on later calls
     * are ignored.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }

        return instance;
    }

    private AdsManager(Context context) {
        mContext = context;
        PublisherInterstitialAd ad = new PublisherInterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.ad_interstitial_id));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd(intersAds);
                // adCloseListener is the one stored by the latest showInterstitialAd call, which
                // runs before any show.
                adCloseListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // isReloaded limits this to one retry; it is cleared only when an ad is shown, so
                // repeated failures stop retrying until then.
                if (!intersAds.isReloaded()) {
                    intersAds.setReloaded(true);
                    loadInterstitialAd(intersAds);
                }
            }
        });
        intersAds = new InterstitialModel()
                .setAd(ad)
                .setShow(true);
    }

    private boolean canShowInterstitialAd(InterstitialModel ads) {
        if (ads.getAd() == null || !ads.getAd().isLoaded()) {
            return false;
        }

        return true;
    }

    private void loadInterstitialAd(InterstitialModel ads) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        ads.getAd().loadAd(adRequest);
    }

    public void init() {
        loadInterstitialAd(intersAds);
    }

    public void showBannerAd(PublisherAdView adsView, AdListener listener) {
        if (mIsShowBanner) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adsView.loadAd(adRequest);
        }
    }

    private long getLimitTime() {
        return 20000;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void showInterstitialAd(InterstitialModel ads, InterstitialAdListener adListener) {
        adCloseListener = adListener;
        if (ads.isShow()) {
            long currentTime = getCurrentTime();
            // Example: with the last show at 100000 ms, a call at 115000 gives 15000, below 20000,
            // so nothing is shown; at 120000 the gap is 20000 and showing proceeds. The initial
            // lastTimeShow of 0 lets the first call through.
            if ((currentTime - ads.getLastTimeShow()) >= getLimitTime()) {
                // The time is recorded even when no ad is loaded, so that case also starts a
                // 20-second wait.
                ads.setLastTimeShow(currentTime);
                if (canShowInterstitialAd(ads)) {
                    ads.setReloaded(false);
                    LogUtil.i(TAG, "show");
                    ads.getAd().show();
                } else {
                    loadInterstitialAd(ads);
                    adListener.onAdClosed();
                }
            } else {
                LogUtil.i(TAG, "not show");
                adListener.onAdClosed();
            }
        } else {
            LogUtil.i(TAG, "not show");
            adListener.onAdClosed();
        }
    }
}
