/*
 * Holds one interstitial ad together with the state AdsManager reads and updates for it: whether
 * showing is allowed, whether a failed load has already been retried, and the last show time in
 * milliseconds. Each setter returns this so calls can be chained, as in the AdsManager
 * constructor. The defaults allow showing, mark no retry, and use a last show time of 0, so the
 * first time check passes.
 */
package com.zaldanix.messi.wallpaper.offline.ads;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialModel {
    private PublisherInterstitialAd ad;
    private boolean isShow;
    private boolean isReloaded;
    private long lastTimeShow;

    public InterstitialModel() {
        isShow = true;
        isReloaded = false;
        lastTimeShow = 0;
    }

    public InterstitialModel setAd(PublisherInterstitialAd ad) {
        this.ad = ad;
        return this;
    }

    public PublisherInterstitialAd getAd() {
        return ad;
    }

    public InterstitialModel setShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public InterstitialModel setReloaded(boolean isReloaded) {
        this.isReloaded = isReloaded;
        return this;
    }

    public boolean isReloaded() {
        return this.isReloaded;
    }

    public InterstitialModel setLastTimeShow(long time) {
        lastTimeShow = time;
        return this;
    }

    public long getLastTimeShow() {
        return lastTimeShow;
    }

}
