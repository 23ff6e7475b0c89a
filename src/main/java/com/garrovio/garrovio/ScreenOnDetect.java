/*
 * Tracks the screen state and triggers wallpaper changes when the screen turns on. onCreate makes
 * sure the settings row exists and registers a ScreenReceiver for screen-on and screen-off. That
 * receiver restarts this service with an ON or OFF extra. onStart then writes the state into the
 * turnonoff column, and on screen-on it starts WallpaperChangeService when changeonlockunlock is
 * 1. The static context set in onCreate is shared with notification_start.
 */
package com.garrovio.garrovio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;

public class ScreenOnDetect extends Service {

	private static Context context;
	private SQLliteHelper sql = null;
	/**
	 * Copy of changeonlockunlock, reloaded by getSettings on every onStart, so a changed setting
	 * takes effect at the next screen event.
	 */
	private int SCREENONDETECT = 0;
	private BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		if (!issettings()) {
			sql = new SQLliteHelper(this);
			sql.insert_settings();

		}
		// Screen on/off broadcasts reach only receivers registered at runtime like this, so the
		// receiver lives only as long as this service.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; without it the registration outlives
		// the service.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@SuppressLint("UseValueOf")
	@Override
	public void onStart(Intent intent, int startId) {
		// Makes sure the row exists before getSettings reads it.
		if (!issettings()) {
			sql = new SQLliteHelper(this);
			sql.insert_settings();

		}

		getSettings();

		// The ON/OFF extras come from ScreenReceiver; an intent with neither, or the null intent
		// of a sticky restart, changes nothing.
		if (intent != null && intent.hasExtra("ON")) {

			sql = new SQLliteHelper(context);
			sql.update_db_settings(sql.TURNONOFF_WALLPAPERCHANGER, 1);
			sql.close();

			if (SCREENONDETECT == 1) {
				Intent intentscreen = new Intent(this,
						WallpaperChangeService.class);
				startService(intentscreen);
			}

		} else if (intent != null && intent.hasExtra("OFF")) {

			sql = new SQLliteHelper(context);
			sql.update_db_settings(sql.TURNONOFF_WALLPAPERCHANGER, 0);
			sql.close();

		}

	}

	@SuppressLint("UseValueOf")
	public static void notification_start(String message) {

		CharSequence from = "Automatic Call Recorder";
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.album,
				message, System.currentTimeMillis());

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), 0);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, from, message, contentIntent);

		notification.defaults = Notification.DEFAULT_ALL;

		manager.notify(0, notification);

	}

	public void getSettings() {

		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_settings();
		cursor.moveToFirst();
		try {
			if (cursor.moveToFirst()) {

				// With no row, SCREENONDETECT keeps its previous value, which starts at 0.
				SCREENONDETECT = cursor.getInt(cursor
						.getColumnIndex(sql.CHANGEONLOCKUNLOCK_WALLPAPERCHANGER));

			}
		} catch (Exception e) {

		}
		cursor.close();
		sql.close();

	}

	/**
	 * True when the settings table has at least one row; false also when the query throws.
	 */
	public boolean issettings() {

		Boolean settings = false;
		try {
			sql = new SQLliteHelper(this);
			Cursor cursor = sql.display_settings();

			if (cursor.getCount() == 0) {
				settings = false;
			} else {
				settings = true;
			}
			cursor.close();
		} catch (Exception e) {

		}

		return settings;

	}

}
