/*
 * Checks AdsManager's interstitial rules and its banner request against ad classes whose load
 * completes on the main looper's next idle and whose shown ad closes on the next idle. setUp
 * resets the singletons so that each test gets a new AdsManager.
 */
package com.zaldanix.messi.wallpaper.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.zaldanix.messi.wallpaper.offline.ads.AdsManager;
import com.zaldanix.messi.wallpaper.offline.ads.InterstitialAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial's rules and the banner, on the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private AdsManager mManager;
    private int mClosed;
    private final InterstitialAdListener mListener = new InterstitialAdListener() {
        @Override
        public void onAdClosed() {
            // Counts closes; the manager calls this both after a real close and when it skips
            // showing.
            mClosed++;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mManager = AdsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs every task posted to the main looper, including tasks those tasks post, such as the
        // reload that a close starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadedAdShowsThenCloseReloadsAndCallsListener() {
        PublisherInterstitialAd ad = AdsManager.intersAds.getAd();
        mManager.init();
        idle();
        assertTrue(ad.isLoaded());

        mManager.showInterstitialAd(AdsManager.intersAds, mListener);
        // show clears the loaded flag at once, but the close callback only runs on the next idle.
        assertFalse(ad.isLoaded());
        assertEquals(0, mClosed);
        idle();
        assertEquals(1, mClosed);
        assertTrue(ad.isLoaded());
    }

    @Test
    public void requestWithin20sOfAnyTryIsSkipped() {
        PublisherInterstitialAd ad = AdsManager.intersAds.getAd();
        // Nothing is loaded yet, so the listener is called at once and a load is started instead.
        mManager.showInterstitialAd(AdsManager.intersAds, mListener);
        assertEquals(1, mClosed);
        idle();
        assertTrue(ad.isLoaded());

        mManager.showInterstitialAd(AdsManager.intersAds, mListener);
        assertEquals(2, mClosed);
        assertTrue(ad.isLoaded());

        // Moving the last try 20000 ms back puts at least 20 s since it, so this request is shown.
        AdsManager.intersAds.setLastTimeShow(AdsManager.intersAds.getLastTimeShow() - 20000);
        mManager.showInterstitialAd(AdsManager.intersAds, mListener);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void failedLoadIsRetriedOnce() {
        PublisherInterstitialAd ad = AdsManager.intersAds.getAd();
        // Keeps the manager's listener and then swaps in a counter, so only the retried load's
        // success is counted.
        final AdListener manager = ad.getAdListener();
        final int[] loads = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loads[0]++;
            }
        });
        manager.onAdFailedToLoad(0);
        idle();
        assertEquals(1, loads[0]);
        // A second failure starts no load, so the count stays at 1.
        manager.onAdFailedToLoad(0);
        idle();
        assertEquals(1, loads[0]);
    }

    @Test
    public void bannerGetsARequest() {
        PublisherAdView banner = new PublisherAdView(RuntimeEnvironment.getApplication());
        mManager.showBannerAd(banner, null);
        assertTrue(banner.isLoading());
    }
}
