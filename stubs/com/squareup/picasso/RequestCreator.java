// Stand-in for Picasso's RequestCreator: sizes a request and loads it, on the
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

public class RequestCreator {
    /** False once declared to have no placeholder. */
    public boolean setPlaceholder = true;
    /** Placeholder resource id, 0 for none. */
    public int placeholderResId;
    /** Placeholder drawable, null for none. */
    public Drawable placeholderDrawable;
    private final Request data;

    RequestCreator(Uri uri, int resourceId) {
        data = new Request(uri, resourceId);
    }

    /** A no-op, since images are set at once without a fade. */
    public RequestCreator noFade() {
        return this;
    }

    /** Resizes the image to width x height. */
    public RequestCreator resize(int width, int height) {
        data.targetWidth = width;
        data.targetHeight = height;
        return this;
    }

    /** Sets the image, or the placeholder (none: cleared) when it cannot be loaded; runs callback after a load. */
    public void into(ImageView target, Callback callback) {
        Bitmap bitmap = load(target.getContext());
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (setPlaceholder && placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        } else {
            target.setImageDrawable(setPlaceholder ? placeholderDrawable : null);
        }
    }

    /** Sets the image (or the placeholder resource) on viewId; the caller posts the notification afterwards. */
    public void into(RemoteViews views, int viewId, Notification notification) {
        Bitmap bitmap = load(ActivityThread.currentApplication());
        if (bitmap == null && setPlaceholder && placeholderResId != 0) {
            views.setImageViewResource(viewId, placeholderResId);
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
            return data.hasSize() ? Bitmap.createScaledBitmap(bitmap, data.targetWidth, data.targetHeight, true) : bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
