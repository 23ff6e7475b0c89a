package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Replacement for the support library's NotificationCompat, whose r7 release (the only one on
 * Maven Central) lacks setProgress and build: the Builder hands each call on to the platform's
 * Notification.Builder.
 */
public class NotificationCompat {

	public static class Builder {

		private final Notification.Builder builder;

		public Builder(Context context) {
			// Needs API 11 here, unlike the library's Builder.
			builder = new Notification.Builder(context);
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			builder.setProgress(max, progress, indeterminate);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
