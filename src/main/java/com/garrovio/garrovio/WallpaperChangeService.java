/*
 * Picks an image from a list held by an SQLite helper and sets it as the wallpaper each time the
 * service handles an intent. onHandleIntent makes sure a settings row exists, loads that row into
 * instance fields and reads the screen size. Under the power-saver setting it may then switch
 * itself off, depending on battery level. Otherwise it either applies one decoded image directly,
 * or draws random images onto a screen-sized black canvas, saves that as a JPEG in the settings
 * folder and applies the decoded file. The static helper, list counter and context outlive a
 * single intent while the process lives.
 */
package com.garrovio.garrovio;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class WallpaperChangeService extends IntentService {

	/**
	 * Each method that uses this reassigns it to a new helper and closes it before returning, so
	 * no connection stays open between calls.
	 */
	private static SQLliteHelper sql = null;
	/**
	 * Static, so list-order rotation carries over between intents handled by the same process; it
	 * starts again at 0 in a new process.
	 */
	private static int wallpaperCounter = 0;
	/**
	 * getSettings replaces this with the stored destination folder, and the JPEG names are
	 * appended with no separator, so the path must end in one.
	 */
	private String WALLPAPERSLOC = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/CroppedImageWallpaperChanger/";
	/**
	 * Assigned at the start of onHandleIntent; issettings builds its helper from it, so it must be
	 * set before that call.
	 */
	private static Context context;
	/**
	 * All settings start at 0; with TURNONOFF at 0 nothing is applied. The screen sizes are filled
	 * in onHandleIntent before any canvas method reads them.
	 */
	private int TURNONOFF = 0, RANDOMORDER = 0, ORDERBYAGE = 0, TILELAYOUT = 0,
			POSITION = 0, POWERSAVER = 0, SCREENWIDTH, SCREENHEIGHT;
	/**
	 * Shared by the three canvas writers; each sets it back to null after closing, so the finally
	 * block closes only a stream left open by an exception.
	 */
	FileOutputStream fos = null;

	// Constructor
	public WallpaperChangeService() {
		// The name labels the IntentService worker thread.
		super("wallpaperchanger");
	}

	@SuppressLint({ "UseValueOf", "NewApi" })
	@Override
	protected void onHandleIntent(Intent intent) {
		context = this;
		// A false result also covers a query that threw, so defaults are inserted in that case
		// too.
		if (!issettings()) {
			// no existing settings created
			sql = new SQLliteHelper(this);
			sql.insert_settings(); // create default settings
			sql.close();
		}
		// Load the settings
		getSettings();
		// Read once here for the canvas methods; the sizes passed to the decoding calls below are
		// queried again each time.
		SCREENWIDTH = getWidth(this);
		SCREENHEIGHT = getHeight(this);

		// POWERSAVER = 0 => OPT OUT
		// POWERSAVER = 1 => PAUSE AT OR BELOW 50% CHARGE
		// POWERSAVER = 2 => PAUSE AT OR BELOW 30% CHARGE
		// POWERSAVER = 3 => PAUSE AT OR BELOW 20% CHARGE
		// POWERSAVER = 4 => PAUSE AT OR BELOW 10% CHARGE
		if ((POWERSAVER != 0) && TURNONOFF == 1) {
			// Example: POWERSAVER 2 with the battery at 30% turns this run off, and at 31% it
			// stays on. Only the field changes; the stored setting is not rewritten.
			if ((POWERSAVER == 1) && (getBatteryLevel() <= 50)) {
				TURNONOFF = 0;
			} else if ((POWERSAVER == 2) && (getBatteryLevel() <= 30)) {
				TURNONOFF = 0;
			} else if ((POWERSAVER == 3) && (getBatteryLevel() <= 20)) {
				TURNONOFF = 0;
			} else if ((POWERSAVER == 4) && (getBatteryLevel() <= 10)) {
				TURNONOFF = 0;
			}
		}

		// Setting the wallpaper
		WallpaperManager wpm = WallpaperManager.getInstance(context);
		if (TURNONOFF == 1) {
			try {
				// TILELAYOUT, read from the tileranom column, selects the two-image composite
				// ahead of the POSITION layouts.
				if (TILELAYOUT == 1) {
					// Random screen layout
					canvdraw();// draw a random layout
					// The file is decoded twice, once to check that a bitmap comes back and once
					// to apply it. A null result keeps the current wallpaper.
					if (decodeSampledBitmapFromFile(WALLPAPERSLOC
							+ "tmp.jpg", getHeight(this) / 2,
							getWidth(this) / 2) != null) {
						wpm.setBitmap(decodeSampledBitmapFromFile(
								WALLPAPERSLOC + "tmp.jpg", getHeight(this) / 2,
								getWidth(this) / 2));
					}
				} else {
					// Tile cropped images layout
					if (POSITION == 0) {
						// Cropped images
						if (RANDOMORDER == 1) {
							// Random cropped images
							Bitmap originalBmp = getRandWallpaper(
									getHeight(this), getWidth(this));
							// Null when the list is empty, the stored path is missing or decoding
							// failed; the current wallpaper then stays.
							if (originalBmp != null) {
								Bitmap croppedBmp = Bitmap.createBitmap(
										originalBmp,
										0,
										0,
										originalBmp.getWidth(),
										originalBmp.getHeight()); // Bitmap from
																	// original
																	// bitmap
																	// object
								wpm.setBitmap(croppedBmp);
							}
						} else if (RANDOMORDER == 0) {
							// Cropped images in list order
							Bitmap originalBmp = getWallpaperList(
									getHeight(this), getWidth(this));
							if (originalBmp != null) {
								Bitmap croppedBmp = Bitmap.createBitmap(
										originalBmp,
										0,
										0,
										originalBmp.getWidth(),
										originalBmp.getHeight()); // Bitmap from
																	// original
																	// bitmap
																	// object
								wpm.setBitmap(croppedBmp);
							}
						}
					} else if (POSITION == 1) {
						// Tile layout
						canvTile();// draw a tiled layout
						// tmp2.jpg was just written by canvTile; it is checked and decoded the
						// same way as the random composite.
						if (decodeSampledBitmapFromFile(WALLPAPERSLOC
								+ "tmp2.jpg", getHeight(this) / 2,
								getWidth(this) / 2) != null) {
							wpm.setBitmap(decodeSampledBitmapFromFile(
									WALLPAPERSLOC + "tmp2.jpg",
									getHeight(this) / 2, getWidth(this) / 2));
						}
					} else if (POSITION == 2) {
						// Centered layout
						canvCenter(); // Draw a centered image
						// tmp3.jpg was just written by canvCenter.
						if (decodeSampledBitmapFromFile(WALLPAPERSLOC
								+ "tmp3.jpg", getHeight(this) / 2,
								getWidth(this) / 2) != null) {
							wpm.setBitmap(decodeSampledBitmapFromFile(
									WALLPAPERSLOC + "tmp3.jpg",
									getHeight(this) / 2, getWidth(this) / 2));
						}
					}
				}
			} catch (IOException e) {
				// Only an IOException reaches here; it is printed and the run ends without a
				// change.
				e.printStackTrace();
			}
		}
		// IntentService runs this on its worker thread, off the main thread.
	}

	// Check if there are existing settings
	public boolean issettings() {
		// Stays false if the helper or the query throws.
		Boolean settings = false;
		Cursor cursor;
		try {
			sql = new SQLliteHelper(context);
			cursor = sql.display_settings();
			// Any row counts; its contents are not checked.
			if (cursor.getCount() != 0) {
				settings = true;
			}
			cursor.close();
			sql.close();
		} catch (Exception e) {

		}
		return settings;
	}

	public void getSettings() {
		// Only the first row is read. If a column read throws, fields read before it keep their
		// new values and the rest keep their old ones.
		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_settings();
		if (cursor.moveToFirst()) {
			try {
				if (cursor.moveToFirst()) {
					WALLPAPERSLOC = cursor.getString(cursor
							.getColumnIndex("destinationfolder"));
					TURNONOFF = cursor.getInt(cursor
							.getColumnIndex("turnonoff"));
					RANDOMORDER = cursor.getInt(cursor
							.getColumnIndex("randomorder"));
					ORDERBYAGE = cursor.getInt(cursor
							.getColumnIndex("orderbytimeadded"));
					TILELAYOUT = cursor.getInt(cursor
							.getColumnIndex("tileranom"));
					POSITION = cursor.getInt(cursor.getColumnIndex("tilelayout"));
					POWERSAVER = cursor
							.getInt(cursor.getColumnIndex("powersaver"));
					// A file named with the current time is created only as an object, to find its
					// parent folder; nothing is written to it. If mkdirs fails, the grandparent
					// folder is created instead.
					File fdst = new File(WALLPAPERSLOC
							+ System.currentTimeMillis());
					if (!fdst.getParentFile().exists())
						if (!fdst.getParentFile().mkdirs())
							fdst.getParentFile().getParentFile().mkdirs();
				}
			} catch (Exception e) {
			}

		}
		cursor.close();
		sql.close();
	}

	public Bitmap getRandWallpaper(int height, int width) {
		Bitmap bitmap = null;
		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_list();
		try {
			cursor.moveToFirst();
			Random r = new Random();
			// Uniform index from 0 to count-1; with 5 rows, 0 to 4. An empty list makes nextInt
			// throw, which is swallowed, and null is returned.
			int i = r.nextInt((cursor.getCount()));
			cursor.moveToPosition(i);
			String wallpaperuri = cursor.getString(cursor
					.getColumnIndex("wallpaperuri"));
			// A path with no file behind it gives null rather than an exception.
			if (new File(wallpaperuri).exists()) {
				bitmap = decodeSampledBitmapFromFile(wallpaperuri, width,
						height);
			}

		} catch (Exception e) {
		}
		cursor.close();
		sql.close();
		return bitmap;

	}

	public Bitmap getWallpaperList(int height, int width) {
		Bitmap bitmap = null;
		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_list();
		try {
			cursor.moveToFirst();
			// Example: with 3 rows and the counter at 7, row 7 % 3 = 1 is used. With no rows the
			// modulo throws, which is swallowed, and the counter does not move.
			cursor.moveToPosition((wallpaperCounter % (cursor.getCount())));
			String wallpaperuri = cursor.getString(cursor
					.getColumnIndex("wallpaperuri"));
			if (new File(wallpaperuri).exists()) {
				bitmap = decodeSampledBitmapFromFile(wallpaperuri, width,
						height);
			}
			// Advanced even when the file is missing, so the next call moves on to the following
			// row.
			wallpaperCounter++;
		} catch (Exception e) {
		}
		cursor.close();
		sql.close();
		return bitmap;
	}

	/**
	 * Returns the largest power of two that still leaves both halved dimensions above the request.
	 * Example: a 3000x4000 image asked for 540x960 gives halves 1500 and 2000; factor 2 passes,
	 * factor 4 passes (750>540, 1000>960), factor 8 fails (500≤960), so 4 is returned and the
	 * image decodes at 750x1000.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) { 
		final int height = options.outHeight; // Number of pixels high
		final int width = options.outWidth; // Number of pixels wide 
		int inSampleSize = 1;

		// An image already within both bounds decodes at full size with factor 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromFile(String wallpaperuri,
			int reqWidth, int reqHeight) {

		// If setup throws, options may be null or only partly set, and the final decode still runs
		// with them.
		BitmapFactory.Options options = null;

		try {
			options = new BitmapFactory.Options();
			// Set the inJustDecodeBounds option in order to query image's
			// dimensions
			// without allocating enough memory to construct the Bitmap.
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns
			// no pixels.
			BitmapFactory.decodeFile(wallpaperuri, options);
			// Calculate the factor by which the image will be scaled down
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// Decode the bitmap with the inJustDecodeBounds = false
			options.inJustDecodeBounds = false;
		} catch (Exception e) {
		}

		// Null when the file cannot be decoded; callers treat that as no wallpaper.
		return BitmapFactory.decodeFile(wallpaperuri, options);
	}

	@SuppressLint("NewApi")
	public static int getWidth(Context mContext) {
		int width = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Uses getSize above HONEYCOMB_MR1 and the deprecated getter on older versions.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // Deprecated
		}

		return width;
	}

	@SuppressLint("NewApi")
	public static int getHeight(Context mContext) {
		int height = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Same version split as getWidth.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight(); // Deprecated
		}

		return height;
	}

	public int getAspectRatio(Bitmap bitmap) {
		// Integer division truncates: 1920 by 1080 gives 1, and 1080 by 1920 gives 0.
		int aspect = (bitmap.getWidth() / bitmap.getHeight());
		return aspect;
	}

	/**
	 * Stacks two independently chosen random images at the left edge on black; both may come from
	 * the same row. If either is null, drawing stops there and the partly drawn canvas is still
	 * saved.
	 */
	@SuppressLint("SdCardPath")
	public void canvdraw() {
		Bitmap bitmap = null;
		Canvas canvas;
		try {
			bitmap = Bitmap.createBitmap(SCREENWIDTH, SCREENHEIGHT,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.drawColor(Color.BLACK);

			Bitmap bitmap1 = getRandWallpaper(SCREENHEIGHT / 4, SCREENWIDTH / 2);
			Bitmap bitmap2 = getRandWallpaper(SCREENHEIGHT / 4, SCREENWIDTH / 2);

			// The second image starts just below the first, at the first image's actual decoded
			// height.
			canvas.drawBitmap(bitmap1, 0, 0, null);
			canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
		} catch (Exception e) {
		}

		try {
			// If no bitmap was created, compress throws on null and the error is swallowed, so an
			// older tmp.jpg, if present, is what gets applied.
			fos = new FileOutputStream(new File(WALLPAPERSLOC + "tmp.jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			fos = null;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void canvTile() {
		Bitmap bitmap = null;
		Canvas canvas;
		try {
			bitmap = Bitmap.createBitmap(SCREENWIDTH, SCREENHEIGHT,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.drawColor(Color.BLACK);

			Bitmap bitmap1 = getRandWallpaper(SCREENHEIGHT / 8, SCREENWIDTH / 4);

			// The loops run to hm and wm inclusive, so one extra row and column of clipped copies
			// covers the leftover space. Example: a 1920-high screen and a 300-high tile give hm
			// 6, so 7 rows are drawn at y 0 to 1800.
			int hm = SCREENHEIGHT / bitmap1.getHeight();
			int wm = SCREENWIDTH / bitmap1.getWidth();

			for (int i = 0; i <= hm; i++) {
				for (int j = 0; j <= wm; j++) {

					canvas.drawBitmap(bitmap1, bitmap1.getWidth() * j,
							bitmap1.getHeight() * i, null);
				}
			}

		} catch (Exception e) {
		}

		try {
			fos = new FileOutputStream(new File(WALLPAPERSLOC + "tmp2.jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void canvCenter() {
		Bitmap bitmap = null;
		Canvas canvas;
		try {
			bitmap = Bitmap.createBitmap(SCREENWIDTH, SCREENHEIGHT,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.drawColor(Color.BLACK);

			Bitmap bitmap1 = getRandWallpaper(SCREENHEIGHT / 4, SCREENWIDTH / 2);

			// Centred by subtracting half the image size from half the screen; a 600-wide image on
			// a 1080-wide screen is drawn at x 240.
			canvas.drawBitmap(bitmap1, SCREENWIDTH / 2 - bitmap1.getWidth() / 2,
					SCREENHEIGHT / 2 - bitmap1.getHeight() / 2, null);

		} catch (Exception e) {
		}
		try {
			fos = new FileOutputStream(new File(WALLPAPERSLOC + "tmp3.jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("InlinedApi")
	public float getBatteryLevel() {
		// A null receiver returns the current sticky battery broadcast without registering
		// anything.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Missing extras report 50%, which pauses under POWERSAVER 1 but not under 2 to 4.
		if (level == -1 || scale == -1) {
			return 50.0F;
		}

		// Example: level 45 on scale 100 gives 45.0.
		return ((float) level / (float) scale) * 100.0f;
	}

}
