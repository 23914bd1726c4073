package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's AlertDialog (shrunk name d); its builder hands on to the
 * framework's.
 */
public final class d {
	public static final class a_2 {
		private final AlertDialog.Builder builder;

		public a_2(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		/**
		 * Sets the title.
		 */
		public a_2 a(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		/**
		 * Sets the message.
		 */
		public a_2 b(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		/**
		 * Sets the positive button.
		 */
		public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/**
		 * Builds and shows the dialog.
		 */
		public AlertDialog b() {
			return builder.show();
		}
	}
}
