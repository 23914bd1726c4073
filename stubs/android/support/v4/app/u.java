package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Stand-in for the support library's NotificationCompat (shrunk name u); its builder hands on to
 * the framework's Notification.Builder.
 */
public final class u {
	public static final class b_2 {
		private final Context context;
		private final Notification.Builder builder;
		/**
		 * The priority.
		 */
		public int l;
		/**
		 * The intent sent when the notification is tapped.
		 */
		public PendingIntent f;

		public b_2(Context context, byte unused) {
			this.context = context;
			builder = new Notification.Builder(context);
		}

		/**
		 * Uses the app's icon as the small icon.
		 */
		public b_2 a() {
			builder.setSmallIcon(context.getApplicationInfo().icon);
			return this;
		}

		public b_2 a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public b_2 b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/**
		 * Makes the notification ongoing.
		 */
		public b_2 b() {
			builder.setOngoing(true);
			return this;
		}

		/**
		 * Sets the custom content view.
		 */
		public b_2 a(RemoteViews views) {
			builder.setContent(views);
			return this;
		}

		/**
		 * Builds the notification.
		 */
		public Notification d() {
			return builder.setPriority(l).setContentIntent(f).build();
		}
	}
}
