// Stand-in for Facebook Audience Network's InterstitialAd: never loads or shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /** Never called back, since no ad loads. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Does nothing, since there is no network SDK here. */
    public void loadAd() {
    }

    /** Always false. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
