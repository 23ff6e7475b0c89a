package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics' EasyTracker, an analytics service that is not rebuilt here: it
 * takes the activity start and stop calls and sends nothing anywhere.
 */
public class EasyTracker {

	public static EasyTracker getInstance(Context context) {
		// A new object each call; EasyTracker returns one shared instance.
		return new EasyTracker();
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
