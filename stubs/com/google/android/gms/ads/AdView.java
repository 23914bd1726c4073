// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView): an empty frame that
// never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing: ads are not loaded here. */
    public void loadAd(AdRequest request) {
    }
}
