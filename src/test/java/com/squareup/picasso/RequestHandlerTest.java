/*
 * Checks Picasso's sample-size choice directly: the helper fakes a bounds-only decode of a
 * width-by-height image and returns the sample size picked for the requested size.
 */
package com.squareup.picasso;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import org.junit.Test;

public class RequestHandlerTest {

    static int sampleSize(int reqWidth, int reqHeight, int width, int height, boolean centerInside) {
        Request request = new Request(null, 1);
        request.centerInside = centerInside;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = width;
        options.outHeight = height;
        RequestHandler.calculateInSampleSize(reqWidth, reqHeight, options, request);
        // Without this, the next decode would again read only the bounds.
        assertFalse(options.inJustDecodeBounds);
        return options.inSampleSize;
    }

    /** The smaller ratio by default, the larger for centerInside, the one given when a side is 0, 1 when it fits. */
    @Test
    public void sampleSizeFollowsTheRequestedSide() {
        // 4000/1000 gives 4 and 3000/1000 gives 3; the default keeps 3, and centerInside on the
        // next line takes 4.
        assertEquals(3, sampleSize(1000, 1000, 4000, 3000, false));
        assertEquals(4, sampleSize(1000, 1000, 4000, 3000, true));
        assertEquals(4, sampleSize(1000, 0, 4000, 3000, false));
        assertEquals(3, sampleSize(0, 1000, 4000, 3000, true));
        assertEquals(1, sampleSize(1000, 1000, 1000, 800, true));
        // 1999/1000 and 1500/1000 both truncate to 1, so no downsampling happens.
        assertEquals(1, sampleSize(1000, 1000, 1999, 1500, false));
    }
}
