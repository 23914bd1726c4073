// Stand-in for Picasso (com.squareup.picasso.Picasso): the shared loader that starts requests.
// Loading is local and synchronous, through LocalRequestHandler.
package com.squareup.picasso;

import android.net.Uri;

import java.io.File;

public class Picasso {
    /** Where a loaded image came from. */
    public enum LoadedFrom { DISK }

    private static final Picasso INSTANCE = new Picasso();

    /** The shared instance. */
    public static Picasso get() {
        return INSTANCE;
    }

    /** An absolute file path or a URI string (file, content, android.resource; http is never loaded). */
    public RequestCreator load(String path) {
        return new RequestCreator(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path), 0);
    }

    /** A drawable resource id. */
    public RequestCreator load(int resourceId) {
        return new RequestCreator(null, resourceId);
    }

    public RequestCreator load(File file) {
        return new RequestCreator(Uri.fromFile(file), 0);
    }
}
