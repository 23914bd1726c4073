package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Stand-in for the support library's NotificationCompat; its builder hands on to the framework's
 * Notification.Builder.
 */
public final class NotificationCompat {
	public static final class Builder {
		private final Notification.Builder builder;
		public int mPriority;
		/**
		 * The intent sent when the notification is tapped.
		 */
		public PendingIntent mContentIntent;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			builder.setOngoing(ongoing);
			return this;
		}

		/**
		 * Sets the custom content view.
		 */
		public Builder setContent(RemoteViews views) {
			builder.setContent(views);
			return this;
		}

		public Notification build() {
			return builder.setPriority(mPriority).setContentIntent(mContentIntent).build();
		}
	}
}
