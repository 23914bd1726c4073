// Stand-in for Picasso's RequestCreator (shrunk name y): sizes a request and loads it, on the
// caller's thread, into an ImageView or a notification's RemoteViews.
package com.squareup.picasso;

import android.app.ActivityThread;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

public class y {
    /** False once declared to have no placeholder. */
    public boolean b = true;
    /** Placeholder resource id, 0 for none. */
    public int c;
    /** Placeholder drawable, null for none. */
    public Drawable d_3;
    private final Request data;

    y(Uri uri, int resourceId) {
        data = new Request(uri, resourceId);
    }

    /** No fade (noFade): a no-op, since images are set at once without a fade. */
    public y a() {
        return this;
    }

    /** Resizes the image to width x height. */
    public y a(int width, int height) {
        data.targetWidth = width;
        data.targetHeight = height;
        return this;
    }

    /** Sets the image, or the placeholder (none: cleared) when it cannot be loaded; runs callback after a load. */
    public void a(ImageView target, Runnable callback) {
        Bitmap bitmap = load(target.getContext());
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            if (callback != null) {
                callback.run();
            }
        } else if (b && c != 0) {
            target.setImageResource(c);
        } else {
            target.setImageDrawable(b ? d_3 : null);
        }
    }

    /** Sets the image (or the placeholder resource) on viewId; the caller posts the notification afterwards. */
    public void a(RemoteViews views, int viewId, Notification notification) {
        Bitmap bitmap = load(ActivityThread.currentApplication());
        if (bitmap == null && b && c != 0) {
            views.setImageViewResource(viewId, c);
        } else {
            views.setImageViewBitmap(viewId, bitmap);
        }
    }

    /** The decoded image at the requested size, or null when the source cannot be read. */
    private Bitmap load(Context context) {
        RequestHandler handler = new LocalRequestHandler(context);
        if (!handler.canHandleRequest(data)) {
            return null;
        }
        try {
            Bitmap bitmap = handler.load(data, 0).bitmap;
            return data.c() ? Bitmap.createScaledBitmap(bitmap, data.targetWidth, data.targetHeight, true) : bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
