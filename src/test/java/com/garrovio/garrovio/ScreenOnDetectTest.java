/*
 * Takes the ScreenOnDetect start that MainActivity queued and builds the service from it, then
 * turns on change-on-unlock. It sends screen-on and screen-off broadcasts and delivers by hand the
 * service start each one queues. The test checks that turnonoff follows the screen and that a
 * wallpaper change starts only on screen on; a restart with a null intent changes nothing.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenOnDetectTest {

	@Test
	public void tracksTheScreenAndChangesOnUnlock() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity's startService is only recorded, not run, so the service is built from the
		// recorded intent.
		Intent start = shadowApp.getNextStartedService();
		assertEquals(ScreenOnDetect.class.getName(), start.getComponent().getClassName());
		ServiceController<ScreenOnDetect> service = Robolectric.buildService(ScreenOnDetect.class, start).create().startCommand(0, 1);
		// Set after the service has started; the broadcasts below check that the setting is read
		// when they arrive.
		Fixtures.settings().update_db_settings(SQLliteHelper.CHANGEONLOCKUNLOCK_WALLPAPERCHANGER, 1);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		// The broadcast queues a new start of ScreenOnDetect, delivered here with a new startId.
		service.withIntent(shadowApp.getNextStartedService()).startCommand(0, 2);
		assertEquals(1, Fixtures.setting(SQLliteHelper.TURNONOFF_WALLPAPERCHANGER));
		// With change-on-unlock at 1, screen on also starts WallpaperChangeService.
		assertEquals(WallpaperChangeService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		service.withIntent(shadowApp.getNextStartedService()).startCommand(0, 3);
		assertEquals(0, Fixtures.setting(SQLliteHelper.TURNONOFF_WALLPAPERCHANGER));
		// Screen off stores 0 and starts no change.
		assertNull(shadowApp.getNextStartedService());

		// A sticky restart brings no intent and changes nothing.
		service.get().onStartCommand(null, 0, 4);
		assertEquals(0, Fixtures.setting(SQLliteHelper.TURNONOFF_WALLPAPERCHANGER));
	}
}
