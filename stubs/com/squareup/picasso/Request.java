// Stand-in for Picasso's Request: what to load and how big, as RequestHandler reads it.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.net.Uri;

public final class Request {
    public final Uri uri;
    public final int resourceId;
    public int targetWidth;
    public int targetHeight;
    public boolean centerInside;
    public boolean purgeable;
    public Bitmap.Config config;

    Request(Uri uri, int resourceId) {
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** True when a target size is set. */
    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
