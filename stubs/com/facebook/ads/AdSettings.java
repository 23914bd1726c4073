// Stand-in for Facebook Audience Network's AdSettings: test-device settings.
package com.facebook.ads;

public final class AdSettings {
    /** Adds a test device id: nothing to do here. */
    public static void addTestDevice(String deviceId) {
    }
}
