/*
 * Callback run when an interstitial closes or is skipped instead of shown.
 */
package com.zaldanix.messi.wallpaper.offline.ads;

public interface InterstitialAdListener {
    public void onAdClosed();
}
