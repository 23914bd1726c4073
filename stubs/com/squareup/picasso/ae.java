// Stand-in for Picasso's Utils (shrunk name ae): the null check.
package com.squareup.picasso;

final class ae {
    /** Returns value, or throws NullPointerException with message when it is null. */
    static <T> T a(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
