// Stand-in for Facebook Audience Network's AdError (shrunk name b_2).
package com.facebook.ads;

public class b_2 {
}
