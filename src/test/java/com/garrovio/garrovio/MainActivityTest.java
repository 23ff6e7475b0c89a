/*
 * Changes one checkbox and two spinners on a fresh main screen, then checks the stored settings
 * and the Scan alarm, first at 6 hours and then cancelled at 0. A second screen must show the
 * stored values, and each tappable view must open its screen.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void controlsWriteTheirSettingsAndOpenTheScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((CheckBox) activity.findViewById(R.id.randomorder)).performClick();
		((Spinner) activity.findViewById(R.id.tilelayout)).setSelection(2);
		Spinner scanevery = (Spinner) activity.findViewById(R.id.scanevery);
		// Index 2 stands for 6 hours, the value expected in the table.
		scanevery.setSelection(2);
		// Spinner selection callbacks are posted rather than run at once, so idling the looper
		// delivers them.
		ShadowLooper.idleMainLooper();

		assertEquals(1, Fixtures.setting(SQLliteHelper.RANDOMORDER_WALLPAPERCHANGER));
		assertEquals(2, Fixtures.setting(SQLliteHelper.TILELAYOUT_WALLPAPERCHANGER));
		assertEquals(6, Fixtures.setting(SQLliteHelper.SCANEVERY_WALLPAPERCHANGER));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 6 hours in milliseconds, as MainActivity computes it.
		assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarm.interval);
		assertEquals(Scan.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Index 0 stores 0 hours and cancels the alarm without setting a new one.
		scanevery.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, Fixtures.setting(SQLliteHelper.SCANEVERY_WALLPAPERCHANGER));
		assertNull(alarms.peekNextScheduledAlarm());

		// A new screen shows what is stored.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.randomorder)).isChecked());
		assertEquals(2, ((Spinner) again.findViewById(R.id.tilelayout)).getSelectedItemPosition());

		// Each view id is paired with the screen of the same index.
		int[] ids = {R.id.dstpath, R.id.wallpaperlist, R.id.time};
		Class<?>[] screens = {FileExplorer.class, GridViewList.class, TimePickerView.class};
		for (int i = 0; i < ids.length; i++) {
			again.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
