// Stand-in for Facebook Audience Network's test-device settings (shrunk name internal.v.a_2).
package com.facebook.ads.internal.v;

public final class a_2 {
    /** Adds a test device id: nothing to do here. */
    public static void a(String deviceId) {
    }
}
