/*
 * Stores a folder with two images as the destination, sets the scan interval to one hour through
 * the spinner, then fires the scheduled alarm. The test checks that the Scan broadcast added both
 * images, reported this in a notification and updated the main screen's count.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void scheduledRescanAddsTheStoredFolder() throws Exception {
		Fixtures.runTasksInline();
		File walls = Fixtures.storage("walls");
		Fixtures.image(walls, "red.jpg", Color.RED);
		Fixtures.image(walls, "blue.jpg", Color.BLUE);
		// Stored with a trailing slash, in the same form FileExplorer saves.
		Fixtures.settings().update_db_settings_dstpath(SQLliteHelper.DESTINATIONPATH_SETTINGS, walls.getPath() + "/");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.scanevery)).setSelection(1);
		ShadowLooper.idleMainLooper();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Firing sends the alarm's broadcast to Scan; the idle that follows runs it and the inline
		// scan task.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();

		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id the scan posts it under.
		assertEquals("2 images added to list", shadowOf(shadowOf(notifications).getNotification(102354)).getContentText());
		assertEquals("Wallpapers List (2 Images)", MainActivity.wallpaperlist.getText().toString());
	}
}
