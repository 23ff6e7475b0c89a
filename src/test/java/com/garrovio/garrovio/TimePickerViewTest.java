/*
 * Sets 1 hour 5 minutes on the picker and confirms it. The test checks the stored interval in
 * seconds and the repeating alarm's interval in milliseconds, then fires the alarm to see
 * WallpaperChangeService start.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

	@Test
	public void storesTheIntervalAndRepeatsTheChange() {
		TimePickerView activity = Robolectric.buildActivity(TimePickerView.class).setup().get();
		TimePicker time = (TimePicker) activity.findViewById(R.id.timePicker);
		time.setCurrentHour(1);
		time.setCurrentMinute(5);
		activity.findViewById(R.id.ok).performClick();

		// 1 hour 5 minutes is 65 × 60 = 3,900 seconds.
		assertEquals(3900, Fixtures.setting(SQLliteHelper.TIMEFORCHANGE_WALLPAPERCHANGER));
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 3,900 seconds × 1,000 = 3,900,000 ms.
		assertEquals(3900000, alarm.interval);
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		// Firing the alarm ends in a start of the wallpaper service.
		assertEquals(WallpaperChangeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
