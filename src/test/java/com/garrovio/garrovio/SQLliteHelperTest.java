/*
 * Checks that inserting the same URI twice leaves one list row, that inserting settings twice
 * leaves one settings row, and that an update made before the settings row exists is lost.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLliteHelperTest {

	@Test
	public void keepsOneRowPerUriAndOneSettingsRow() {
		SQLliteHelper sql = new SQLliteHelper(RuntimeEnvironment.getApplication());
		// Runs while the settings table is still empty.
		sql.update_db_settings(SQLliteHelper.TIMEFORCHANGE_WALLPAPERCHANGER, 5);
		// The same path twice, to check duplicates.
		sql.insert_wallpaperlist("/a.jpg");
		sql.insert_wallpaperlist("/a.jpg");
		sql.insert_settings();
		sql.insert_settings();

		Cursor list = sql.display_list();
		assertEquals(1, list.getCount());
		list.close();
		Cursor settings = sql.display_settings();
		assertEquals(1, settings.getCount());
		settings.close();
		// The update before the row existed wrote nothing: the default stands.
		assertEquals(60, Fixtures.setting(SQLliteHelper.TIMEFORCHANGE_WALLPAPERCHANGER));
	}
}
