// Stand-in for Facebook Audience Network's interstitial listener (shrunk name k).
package com.facebook.ads;

public interface k {
    /** The ad loaded. */
    void f();

    /** The ad failed. */
    void a(b_2 error);

    void b();

    void c();

    void a();

    void e();
}
