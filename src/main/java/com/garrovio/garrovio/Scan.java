/*
 * On each broadcast it reads the destination folder from settings, creates that folder if it is
 * missing, and hands the path to an AsyncServiceScan task. The static context must be set before
 * getFilePath runs, because getFilePath opens the database with it.
 */
package com.garrovio.garrovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;

public class Scan extends BroadcastReceiver {

	private static Context context;
	private SQLliteHelper sql = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must come before getFilePath, which builds its helper from this static field.
		Scan.context = context;
		AsyncServiceScan asynctask = new AsyncServiceScan(context, getFilePath());
		asynctask.execute(new String[0]);
	}

	/**
	 * Returns null when there is no settings row, or when reading the row throws.
	 */
	public String getFilePath(){
		String WALLPAPERSLOC = null;
		sql = new SQLliteHelper(context);
		Cursor cursor = sql.display_settings();
		cursor.moveToFirst();
		try {
			if (cursor.moveToFirst()) {
				WALLPAPERSLOC = cursor.getString(cursor
						.getColumnIndex(sql.DESTINATIONPATH_SETTINGS));
				// make sure the destination folder exists
				File fdst = new File(WALLPAPERSLOC + System.currentTimeMillis());
				// Appending a timestamp and then taking the parent yields the folder itself:
				// "/x/Folder/" + "123" has the parent "/x/Folder".
				fdst = fdst.getParentFile();
				if (!fdst.exists()) {
					if (!(fdst.mkdirs())) {
						fdst.getParentFile().mkdirs();
					}
				}
			}
		} catch (Exception e) {

		}
		cursor.close();
		sql.close();
		return WALLPAPERSLOC;
	}
}
