/*
 * Defines the contract for loaders that turn a Request into either a decoded Bitmap or a raw okio
 * Source, wrapped in a Result with its origin and EXIF rotation. Subclasses implement
 * canHandleRequest and load, while the replay and retry hooks default to no replay and zero
 * retries. The static helpers support a two-pass decode: createBitmapOptions asks for a
 * bounds-only pass when the request has a size, then calculateInSampleSize picks a downsampling
 * factor from the measured dimensions and switches the options back to a full decode.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;

import okio.Source;

public abstract class RequestHandler {
    public static final class Result {
        final Bitmap bitmap;
        final Source source;
        final Picasso.LoadedFrom loadedFrom;
        final int exifRotation;

        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this(Utils.checkNotNull(bitmap, "bitmap == null"), null, loadedFrom, 0);
        }

        public Result(Source source, Picasso.LoadedFrom loadedFrom) {
            this(null, Utils.checkNotNull(source, "source == null"), loadedFrom, 0);
        }

        /**
         * The public constructors reach this with one argument checked non-null, the other null
         * and a rotation of 0; loadedFrom must never be null.
         */
        Result(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifOrientation) {
            // exactly one of bitmap and source must be set
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError();
            }
            this.bitmap = bitmap;
            this.source = source;
            this.loadedFrom = Utils.checkNotNull(loadedFrom, "loadedFrom == null");
            this.exifRotation = exifOrientation;
        }
    }

    public abstract boolean canHandleRequest(Request request);

    boolean supportsReplay() {
        return false;
    }

    int getRetryCount() {
        return 0;
    }

    boolean shouldRetry(NetworkInfo info) {
        return false;
    }

    public abstract Result load(Request request, int i) throws IOException;

    static boolean requiresDecodeBounds(BitmapFactory.Options options) {
        // Null options mean no bounds pass was asked for, because createBitmapOptions returns null
        // when the request has no size, config or purgeable flag.
        return options != null && options.inJustDecodeBounds;
    }

    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }

    static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
        int sampleSize = 1;
        // Ratios are floored, so 4000x3000 into 1000x1000 gives a width ratio of 4 and a height
        // ratio of 3: centerInside takes 4 so both sides fit, otherwise 3 so the image still
        // covers the target. An image already within the target keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            // A zero target dimension means only the other dimension limits the size.
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
            } else if (reqWidth == 0) {
                sampleSize = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
            } else {
                int heightRatio = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
                int widthRatio = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
                sampleSize = request.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = sampleSize;
        // Turning off the bounds-only flag lets the same options drive the real decode.
        options.inJustDecodeBounds = false;
    }

    static BitmapFactory.Options createBitmapOptions(Request data) {
        boolean justBounds = data.hasSize();
        boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            options.inInputShareable = data.purgeable;
            options.inPurgeable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }
}
