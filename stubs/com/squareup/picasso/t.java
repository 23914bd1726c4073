// Stand-in for Picasso (com.squareup.picasso.Picasso, shrunk name t): the shared loader that
// starts requests. Loading is local and synchronous, through LocalRequestHandler.
package com.squareup.picasso;

import android.net.Uri;

import java.io.File;

public class t {
    /** Where a loaded image came from. */
    public enum d { DISK }

    private static final t INSTANCE = new t();

    /** The shared instance. */
    public static t a() {
        return INSTANCE;
    }

    /** An absolute file path or a URI string (file, content, android.resource; http is never loaded). */
    public y a(String path) {
        return new y(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path), 0);
    }

    /** A drawable resource id. */
    public y a(int resourceId) {
        return new y(null, resourceId);
    }

    public y a(File file) {
        return new y(Uri.fromFile(file), 0);
    }
}
