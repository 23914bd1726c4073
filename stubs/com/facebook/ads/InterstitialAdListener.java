// Stand-in for Facebook Audience Network's InterstitialAdListener. The app leaves four of its
// callbacks empty, and use does not tell which is which, so those keep the names a(), b(), c()
// and e() that the app's code gives them.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDismissed();

    void onError(AdError error);

    void b();

    void c();

    void a();

    void e();
}
