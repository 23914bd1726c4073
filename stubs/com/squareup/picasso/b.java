// Stand-in for the holder of Picasso's byte source type (b.s): a source of an image's bytes.
package com.squareup.picasso;

import java.io.IOException;
import java.io.InputStream;

final class b {
    /** Opens the image's bytes afresh on each call. */
    interface s {
        InputStream a() throws IOException;
    }
}
