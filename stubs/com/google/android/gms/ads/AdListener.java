// Stand-in for AdMob's AdListener: ad event callbacks, all doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
