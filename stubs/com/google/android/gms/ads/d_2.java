// Stand-in for AdMob's ad request (shrunk name d_2), made by its builder a_2; carries nothing.
package com.google.android.gms.ads;

public final class d_2 {
    public static final class a_2 {
        /** Builds the request. */
        public d_2 a() {
            return new d_2();
        }
    }
}
