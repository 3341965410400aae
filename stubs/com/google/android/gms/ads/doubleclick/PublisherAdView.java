// Stand-in for the ads SDK's banner view (no ad service here): an empty view that notes a request.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

public final class PublisherAdView extends View {
    private boolean mLoading;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        mLoading = true;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
