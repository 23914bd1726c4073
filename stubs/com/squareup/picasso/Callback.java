// Stand-in for Picasso's Callback: told when an image has been set on its ImageView.
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    /** Not called here: a failed load shows the placeholder and reports nothing. */
    void onError(Exception e);
}
