/*
 * Builds the launcher screen from the settings row and the list count, inserting a default
 * settings row first when the table is empty. Each checkbox and spinner is bound to one settings
 * column and writes back through update_settings when the user changes it, and the scan-interval
 * spinner also reschedules the repeating Scan alarm. The static fields point at the most recently
 * created screen, so code outside the activity can update its views or start a folder scan on it;
 * insert_Uri therefore needs onCreate to have run first.
 */
package com.garrovio.garrovio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;

/**
 * The launcher screen: shows the list count and the wallpaper folder, opens the other screens and
 * writes each setting of the settings row.
 */
public class MainActivity extends Activity {

	/**
	 * Static and overwritten by each onCreate, so it always refers to the newest screen's view;
	 * the tests read its text after scans and deletes to see the updated count.
	 */
	public static TextView wallpaperlist;
	public static TextView dstpath;
	/**
	 * Set in onCreate and handed to AsyncScanFolder by insert_Uri, so it is null until a
	 * MainActivity has been created.
	 */
	private static MainActivity activity;
	// The hours that the scanevery spinner's entries stand for, 0 for never.
	private static final int[] SCANHOURS = {0, 1, 6, 12, 24};
	/**
	 * Reassigned on every settings write; each use opens its own helper and closes it when done.
	 */
	private SQLliteHelper sql = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		activity = this;
		wallpaperlist = (TextView) findViewById(R.id.wallpaperlist);
		dstpath = (TextView) findViewById(R.id.dstpath);

		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_settings();
		// An empty settings table gets its default row first, and the cursor is queried again, so
		// every read below has a row to read from.
		if (cursor.getCount() == 0) {
			cursor.close();
			sql.insert_settings();
			cursor = sql.display_settings();
		}
		dstpath.setText(cursor.getString(cursor.getColumnIndex(SQLliteHelper.DESTINATIONPATH_SETTINGS)));
		checkbox(R.id.randomorder, SQLliteHelper.RANDOMORDER_WALLPAPERCHANGER, cursor);
		checkbox(R.id.tileranom, SQLliteHelper.TILERAND_WALLPAPERCHANGER, cursor);
		checkbox(R.id.changeonlockunlock, SQLliteHelper.CHANGEONLOCKUNLOCK_WALLPAPERCHANGER, cursor);
		// tilelayout and powersaver store the spinner position itself, so the stored number is
		// passed straight through as the index to select.
		spinner(R.id.tilelayout, SQLliteHelper.TILELAYOUT_WALLPAPERCHANGER, cursor.getInt(cursor.getColumnIndex(SQLliteHelper.TILELAYOUT_WALLPAPERCHANGER)));
		spinner(R.id.powersaver, SQLliteHelper.POWERSAVER_WALLPAPERCHANGER, cursor.getInt(cursor.getColumnIndex(SQLliteHelper.POWERSAVER_WALLPAPERCHANGER)));
		// scanevery stores hours, not a position, so binarySearch turns the hours back into an
		// index: 6 hours becomes index 2. This only works while SCANHOURS stays sorted in
		// ascending order.
		spinner(R.id.scanevery, SQLliteHelper.SCANEVERY_WALLPAPERCHANGER, Arrays.binarySearch(SCANHOURS, cursor.getInt(cursor.getColumnIndex(SQLliteHelper.SCANEVERY_WALLPAPERCHANGER))));
		cursor.close();

		cursor = sql.display_list();
		// The count is the number of rows in the list table.
		wallpaperlist.setText("Wallpapers List (" + cursor.getCount() + " Images)");
		cursor.close();
		sql.close();

		// Keeps turnonoff in step with the screen while the app runs.
		startService(new Intent(this, ScreenOnDetect.class));

		// Each of the three views opens its own screen when tapped.
		open(dstpath, FileExplorer.class);
		open(wallpaperlist, GridViewList.class);
		open(findViewById(R.id.time), TimePickerView.class);
	}

	/**
	 * Scans the chosen folder with a progress dialog on the running MainActivity.
	 */
	public static void insert_Uri(String filepath) {
		// The task runs on the latest MainActivity, whose progress dialog it shows and whose views
		// it can update.
		new AsyncScanFolder(activity, filepath).execute();
	}

	/**
	 * Starts the given screen from this activity each time the view is clicked.
	 */
	private void open(View view, final Class<? extends Activity> screen) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	private void checkbox(int id, final String column, Cursor cursor) {
		CheckBox box = (CheckBox) findViewById(id);
		// The stored state is set before the listener is attached, so restoring it does not write
		// the value back; 1 means checked, and any other value means unchecked.
		box.setChecked(cursor.getInt(cursor.getColumnIndex(column)) == 1);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Every toggle writes 1 or 0 at once; nothing is batched.
				update_settings(column, checked ? 1 : 0);
			}
		});
	}

	/**
	 * position is the index to show, already converted from hours for scanevery.
	 */
	private void spinner(int id, final String column, final int position) {
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setSelection(position);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Starts at the stored index, so the first callback writes nothing, and picking the
			// same item again writes nothing either.
			private int selected = position;

			// Also called once when the spinner is first laid out, with the stored position,
			// which writes nothing.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long rowid) {
				if (pos == selected) {
					return;
				}
				selected = pos;
				// For scanevery the index becomes hours before it is stored: picking index 2
				// stores 6 and schedules the alarm every 6 hours.
				if (column.equals(SQLliteHelper.SCANEVERY_WALLPAPERCHANGER)) {
					update_settings(column, SCANHOURS[pos]);
					scanevery(SCANHOURS[pos]);
				} else {
					update_settings(column, pos);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Opens a new helper for each write and closes it straight away, so no database connection
	 * stays open between changes.
	 */
	private void update_settings(String column, int value) {
		sql = new SQLliteHelper(this);
		sql.update_db_settings(column, value);
		sql.close();
	}

	/**
	 * Replaces the repeating alarm that rescans the wallpaper folder through Scan; 0 hours leaves
	 * it cancelled.
	 */
	private void scanevery(int hours) {
		// The same request code 0 and the same Intent to Scan give a PendingIntent that matches
		// the earlier one, so cancel removes any alarm set before.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, Scan.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		if (hours > 0) {
			// For 6 hours the interval is 6 × 3,600,000 = 21,600,000 ms, and the first run comes
			// one interval from now. int times long is computed as a long, so it cannot overflow.
			long interval = hours * AlarmManager.INTERVAL_HOUR;
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the start and stop of the screen to EasyTracker.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
