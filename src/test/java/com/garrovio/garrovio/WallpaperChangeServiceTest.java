/*
 * Each test seeds a red and a blue 40×40 image with the changer on, then runs one start of a fresh
 * service at a time and reads the wallpaper that the shadow WallpaperManager received. change()
 * holds back the service's worker looper to show that the start itself leaves the wallpaper alone,
 * then idles the looper to let the change happen. The tests cover list order and wrapping, each
 * layout, the off and low-battery cases, and the sample-size arithmetic.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChangeServiceTest {

	private SQLliteHelper sql;

	@Before
	public void twoImagesAndChangerOn() throws Exception {
		// The settings row has to exist first, because updates made before it exists write
		// nothing.
		sql = Fixtures.settings();
		File walls = Fixtures.storage("walls");
		sql.insert_wallpaperlist(Fixtures.image(walls, "red.png", Color.RED));
		sql.insert_wallpaperlist(Fixtures.image(walls, "blue.png", Color.BLUE));
		// With turnonoff at 1 the service goes ahead with a change.
		sql.update_db_settings(SQLliteHelper.TURNONOFF_WALLPAPERCHANGER, 1);
	}

	// The start returns with the wallpaper as it was; the service's worker thread changes it.
	private Bitmap change() {
		// A new service is built on each call, yet the list order carries on, so the position is
		// kept outside the service instance.
		ServiceController<WallpaperChangeService> service = Robolectric.buildService(WallpaperChangeService.class).create();
		// The worker looper is reached through the private field named mServiceLooper; pausing it
		// holds back the work that the start queues.
		ShadowLooper worker = shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper"));
		worker.pause();
		Bitmap before = wallpaper();
		service.startCommand(0, 1);
		assertSame(before, wallpaper());
		worker.idle();
		return wallpaper();
	}

	private static Bitmap wallpaper() {
		// Flag 1 is WallpaperManager.FLAG_SYSTEM, the home-screen wallpaper; the value is null
		// until something sets it.
		return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(1);
	}

	// Red or blue, through the JPEG that the drawn layouts pass through.
	private static boolean image(int pixel) {
		// Green near 0 and red far from blue fits either pure colour after JPEG drift, while black
		// (0,0,0) fails.
		return Color.green(pixel) < 30 && Math.abs(Color.red(pixel) - Color.blue(pixel)) > 200;
	}

	private static boolean black(int pixel) {
		// A channel sum under 30 counts as the black background.
		return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 30;
	}

	@Test
	public void cropsTheImagesInListOrderThenWraps() {
		Bitmap first = change();
		// The default layout keeps the image at its 40-pixel width.
		assertEquals(40, first.getWidth());
		int second = change().getPixel(0, 0);
		// The first two changes give both colours in either order; with two images the third wraps
		// back to the first.
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.RED, Color.BLUE)), new HashSet<Integer>(Arrays.asList(first.getPixel(0, 0), second)));
		assertEquals(first.getPixel(0, 0), change().getPixel(0, 0));
	}

	@Test
	public void drawsEachLayout() {
		sql.update_db_settings(SQLliteHelper.RANDOMORDER_WALLPAPERCHANGER, 1);
		Bitmap random = change();
		assertEquals(40, random.getWidth());
		assertTrue(image(random.getPixel(0, 0)));

		sql.update_db_settings(SQLliteHelper.TILELAYOUT_WALLPAPERCHANGER, 1);
		Bitmap tiled = change();
		// w and h are the bounds of the tiled bitmap and are reused for the later layouts, which
		// assumes they are the same size.
		int w = tiled.getWidth() - 1, h = tiled.getHeight() - 1;
		assertTrue(w > 40 && image(tiled.getPixel(0, 0)) && image(tiled.getPixel(w, h)));

		sql.update_db_settings(SQLliteHelper.TILELAYOUT_WALLPAPERCHANGER, 2);
		Bitmap centered = change();
		// Layout 2 puts one image in the centre with black around it.
		assertTrue(black(centered.getPixel(0, 0)) && image(centered.getPixel(w / 2, h / 2)));

		// The random layout overrides the position: two images stacked at the top left.
		sql.update_db_settings(SQLliteHelper.TILERAND_WALLPAPERCHANGER, 1);
		Bitmap stacked = change();
		assertTrue(image(stacked.getPixel(0, 0)) && image(stacked.getPixel(0, 60)) && black(stacked.getPixel(w, h)));
	}

	@Test
	public void leavesTheWallpaperWhenOffOrTheBatteryIsLow() {
		// With the changer off nothing is ever set, so the shadow still returns null.
		sql.update_db_settings(SQLliteHelper.TURNONOFF_WALLPAPERCHANGER, 0);
		assertNull(change());

		sql.update_db_settings(SQLliteHelper.TURNONOFF_WALLPAPERCHANGER, 1);
		sql.update_db_settings(SQLliteHelper.POWERSAVER_WALLPAPERCHANGER, 1);
		// 40 of a scale of 100 is 40%; with powersaver at 1 the change is skipped at 40% and runs
		// at 60%.
		battery(40);
		assertNull(change());
		battery(60);
		assertNotNull(change());
	}

	private static void battery(int level) {
		// Sent as sticky so the last level stays available after sending, for the service to read
		// when it checks the battery.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	@Test
	public void sampleSizeKeepsBothHalvesAboveTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// With a sample size of 2 the image is 2000×1500, still at least 540×960; a sample size of
		// 4 would give 1000×750, and 750 is below 960, so 2 is expected.
		assertEquals(2, WallpaperChangeService.calculateInSampleSize(options, 540, 960));
	}
}
