// Stand-in for Facebook Audience Network's InterstitialAd (shrunk name h): never loads or shows.
package com.facebook.ads;

import android.content.Context;

public class h {
    /** The ad's state; c is its listener. */
    public static final class State {
        public k c;
    }

    public final State a = new State();

    public h(Context context, String placementId) {
    }

    /** Load: does nothing, since there is no network SDK here. */
    public void a() {
    }

    /** Loaded? Always false. */
    public boolean b() {
        return false;
    }

    /** Show: nothing to show. */
    public void c() {
    }
}
