package com.garrovio.garrovio;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the tests share: solid-colour images on external storage, the settings row, and AsyncTasks
 * whose background runs on the calling thread, so that idling the main looper finishes them.
 */
class Fixtures {

	static File storage(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		// Makes parent folders too. "" gives the storage root itself.
		dir.mkdirs();
		return dir;
	}

	static String image(File dir, String name, int color) throws Exception {
		// 40 by 40 pixels, the width the wallpaper tests check.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// Always written as PNG whatever the name, so only the name decides whether a scan takes
		// the file.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	static SQLliteHelper settings() {
		SQLliteHelper sql = new SQLliteHelper(RuntimeEnvironment.getApplication());
		// Updates write nothing until this row exists.
		sql.insert_settings();
		return sql;
	}

	static int setting(String column) {
		Cursor cursor = new SQLliteHelper(RuntimeEnvironment.getApplication()).display_settings();
		int value = cursor.getInt(cursor.getColumnIndex(column));
		cursor.close();
		return value;
	}

	static void runTasksInline() {
		// doInBackground runs on the calling thread instead of a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
}
