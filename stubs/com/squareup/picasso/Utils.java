// Stand-in for Picasso's Utils: the null check.
package com.squareup.picasso;

final class Utils {
    /** Returns value, or throws NullPointerException with message when it is null. */
    static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
