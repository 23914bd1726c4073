// Stand-in for Picasso's local request handlers (file, content, resource): decodes images on this
// device with RequestHandler's option and sample-size helpers. Network sources are not handled.
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

final class LocalRequestHandler extends RequestHandler {
    /** Opens the image's bytes afresh on each call. */
    private interface StreamOpener {
        InputStream open() throws IOException;
    }

    private final Context context;

    LocalRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        if (request.resourceId != 0) {
            return true;
        }
        String scheme = request.uri.getScheme();
        return ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
    }

    @Override
    public Result load(final Request request, int networkPolicy) throws IOException {
        StreamOpener source = request.resourceId != 0
                ? () -> context.getResources().openRawResource(request.resourceId)
                : () -> context.getContentResolver().openInputStream(request.uri);
        BitmapFactory.Options options = createBitmapOptions(request);
        if (requiresDecodeBounds(options)) {
            decode(source, options);
            calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + (request.uri != null ? request.uri : request.resourceId));
        }
        // No EXIF orientation is read here, so rotated photos are not turned upright; Picasso's
        // file and content handlers return the orientation so the image can be rotated.
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    private static Bitmap decode(StreamOpener source, BitmapFactory.Options options) throws IOException {
        InputStream in = source.open();
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
