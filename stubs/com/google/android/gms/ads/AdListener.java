// Stand-in for AdMob's AdListener: ad event callbacks, all doing nothing by default. Use does not
// tell which of onAdOpened and onAdLeftApplication b() and d() are, so they keep those names.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void b() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
