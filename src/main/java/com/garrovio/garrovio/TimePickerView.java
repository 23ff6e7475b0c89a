/*
 * Lets the user pick the wallpaper change interval. On creation it makes sure the settings row
 * exists and loads the stored interval, in seconds, into a 24-hour picker as hours and minutes. On
 * OK it saves the new interval, replaces the repeating alarm that fires ChangeBroadcast, and
 * closes. Analytics tracking starts in onStart and stops in onStop.
 */
package com.garrovio.garrovio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class TimePickerView extends Activity {

	private PendingIntent pendingIntent;
	/**
	 * Seconds; 60 matches the default from insert_settings and stays in use if the row cannot be
	 * read.
	 */
	private int TIMETOCHANGE = 60;
	private SQLliteHelper sql = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timepicker);

		if (!issettings()) {
			sql = new SQLliteHelper(this);
			sql.insert_settings();

		}
		getSettings();
		Button button = (Button) findViewById(R.id.ok);
		final TimePicker time = (TimePicker) findViewById(R.id.timePicker);
		time.setIs24HourView(true);
		// Seconds to picker: 5400 gives hour 1, minute 30; the default 60 gives 0:01. Any leftover
		// seconds are dropped.
		time.setCurrentHour(TIMETOCHANGE / 3600);
		time.setCurrentMinute((TIMETOCHANGE % 3600) / 60);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Inverse of the load step: 1:30 becomes 1×3600 + 30×60 = 5400 seconds.
				TIMETOCHANGE = time.getCurrentHour() * 3600
						+ time.getCurrentMinute() * 60;

				sql = new SQLliteHelper(TimePickerView.this);
				sql.update_db_settings(
						sql.TIMEFORCHANGE_WALLPAPERCHANGER, TIMETOCHANGE);
				sql.close();
				Intent myIntent = new Intent(TimePickerView.this,
				        ChangeBroadcast.class);
				// Same request code, intent and flags as any earlier call, so this PendingIntent
				// matches the existing alarm and cancel removes it before the new one is set.
				pendingIntent = PendingIntent.getBroadcast(TimePickerView.this, 0, myIntent,
				        0);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.SECOND, 1);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				// First firing one second from now, then every TIMETOCHANGE×1000 ms; for example,
				// 5400 gives 5,400,000 ms.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), TIMETOCHANGE*1000, pendingIntent);
				finish();
			}
		});

	}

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

	public void getSettings() {

		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_settings();
		cursor.moveToFirst();
		try {
			if (cursor.moveToFirst()) {
					TIMETOCHANGE = cursor.getInt(cursor
							.getColumnIndex(sql.TIMEFORCHANGE_WALLPAPERCHANGER));

			}
		} catch (Exception e) {

		}
		cursor.close();
		sql.close();

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
