/*
 * Stores the wallpaper changer's state in the SQLite database "wallpaperchanger.db", in two
 * tables: a list of wallpaper URIs and a settings table that holds a single row. Callers create
 * that row once with insert_settings. They change one column at a time with the update methods,
 * and read back through the cursors from display_settings and display_list. Each write method
 * opens a writable database and closes it before returning. Changing the schema means raising the
 * version passed in the constructor. onUpgrade then drops both tables and rebuilds them empty, so
 * every stored row is lost.
 */
package com.garrovio.garrovio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class SQLliteHelper extends SQLiteOpenHelper
{

	// table name settings

	private static SQLliteHelper sInstance = null;

	/**
	 * The settings table is meant to hold one row, keyed by _id "1"; every column below is read or
	 * written against that row.
	 */
	public final static String TABLE_NAME_SETTINGS = "settingsrecording";
	public final static String COLUMN_ID_SETTINGS = "_id";
	public final static String DESTINATIONPATH_SETTINGS = "destinationfolder";
	public final static String TURNONOFF_WALLPAPERCHANGER = "turnonoff";
	public final static String RANDOMORDER_WALLPAPERCHANGER = "randomorder";
	public final static String ORDERBYAGE_WALLPAPERCHANGER = "orderbytimeadded";
	public final static String CHANGEONLOCKUNLOCK_WALLPAPERCHANGER = "changeonlockunlock";
	public final static String TILELAYOUT_WALLPAPERCHANGER = "tilelayout";
	public final static String TIMEFORCHANGE_WALLPAPERCHANGER = "timebetweenchange";
	public final static String TILERAND_WALLPAPERCHANGER = "tileranom";
	public final static String SCANEVERY_WALLPAPERCHANGER = "scanevery";
	public final static String POWERSAVER_WALLPAPERCHANGER = "powersaver";

	// table name wallpaper list

	public final static String TABLE_NAME_WALLPAPERLIST = "wallpaperlist";
	/**
	 * Same column name as the settings key, but here it is an integer autoincrement key rather
	 * than text.
	 */
	public final static String COLUMN_ID_WALLPAPERLIST = "_id";
	public final static String WALLPAPER_URI = "wallpaperuri";

	/**
	 * Returns the shared helper, created on first use with the application context.
	 *
	 * @param context Any context; its application context is used.
	 */

	public static SQLliteHelper getInstance(Context context) {

		if (sInstance == null) {
			sInstance = new SQLliteHelper(context.getApplicationContext());
		}
		return sInstance;

	}

	public SQLliteHelper(Context mContext)
	{

		// Version 1; raising this number makes onUpgrade run on databases that already exist.
		super(mContext, "wallpaperchanger.db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{

		// Because the URI is unique, inserting a URI that is already listed fails instead of
		// adding a second row.
		String DATABASE_CREATE_WALLPAPERLIST = "create table " + TABLE_NAME_WALLPAPERLIST + " (" + COLUMN_ID_WALLPAPERLIST + " integer primary key autoincrement, " + WALLPAPER_URI + " text unique not null);";

		// _id has text affinity, so the integer 1 from insert_settings is stored as "1", which is
		// the value the update methods match. The flag columns hold 0 or 1, and timebetweenchange
		// holds seconds, as TimePickerView uses it.
		String DATABASE_CREATE_SETTINGS = "create table " + TABLE_NAME_SETTINGS + " (" + COLUMN_ID_SETTINGS + " text unique not null, " + DESTINATIONPATH_SETTINGS + " string not null" + ", " + TURNONOFF_WALLPAPERCHANGER + " integer, " + RANDOMORDER_WALLPAPERCHANGER + " integer, " + ORDERBYAGE_WALLPAPERCHANGER + " integer, " + CHANGEONLOCKUNLOCK_WALLPAPERCHANGER + " integer, " + TILELAYOUT_WALLPAPERCHANGER + " integer, " + TIMEFORCHANGE_WALLPAPERCHANGER + " integer, " + TILERAND_WALLPAPERCHANGER + " integer, " + SCANEVERY_WALLPAPERCHANGER + " integer, " + POWERSAVER_WALLPAPERCHANGER + " integer);";

		database.execSQL(DATABASE_CREATE_WALLPAPERLIST);
		database.execSQL(DATABASE_CREATE_SETTINGS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		// Both tables go, list and settings alike; callers re-add the settings row through
		// insert_settings when their issettings check finds none.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SETTINGS);

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WALLPAPERLIST);

		onCreate(db);

	}

	/**
	 * Despite the name, writes any text column named by columnname into the "1" row; if that row
	 * is missing, nothing is updated. Returns true in every case, since exceptions are caught and
	 * dropped.
	 */
	public boolean update_db_settings_dstpath(String columnname, String value)
	{

		try {

			SQLiteDatabase dab = getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(columnname, value);

			dab.update(TABLE_NAME_SETTINGS, values, COLUMN_ID_SETTINGS + " =?", new String[]{"1"});

			dab.close();
		} catch (Exception e) {

		}

		return true;

	}

	/**
	 * Deletes only rows whose URI matches exactly; a URI that is not listed deletes nothing.
	 */
	public void delete(String uri) {

		SQLiteDatabase database = this.getWritableDatabase();

		database.delete(SQLliteHelper.TABLE_NAME_WALLPAPERLIST,
				WALLPAPER_URI + " = ?", new String[]{uri});

		database.close();

	}

	/**
	 * Integer counterpart of update_db_settings_dstpath, used for the flags and the interval; it
	 * targets the same "1" row and gives the same always-true result.
	 */
	public boolean update_db_settings(String columnname, int value)
	{

		try {

			SQLiteDatabase dab = getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(columnname, value);

			dab.update(TABLE_NAME_SETTINGS, values, COLUMN_ID_SETTINGS + " =?", new String[]{"1"});

			dab.close();
		} catch (Exception e) {

		}

		return true;

	}

	public Boolean insert_wallpaperlist(String uri)
	{

		try {

			SQLiteDatabase dab = getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(WALLPAPER_URI, uri);

			// On a duplicate URI, SQLiteDatabase.insert returns -1 rather than throwing; that
			// value is ignored, so this method still returns true.
			dab.insert(TABLE_NAME_WALLPAPERLIST, null, values);

			dab.close();
		} catch (Exception e) {

		}

		return true;

	}

	/**
	 * Writes the default row: all flags 0, interval 60 seconds, destination folder under external
	 * storage. Callers guard it with issettings; a second call would clash with the unique _id and
	 * add nothing.
	 */
	public Boolean insert_settings()
	{

		try {

			SQLiteDatabase dab = getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(COLUMN_ID_SETTINGS, 1);

			values.put(TURNONOFF_WALLPAPERCHANGER, 0);

			values.put(RANDOMORDER_WALLPAPERCHANGER, 0);

			values.put(ORDERBYAGE_WALLPAPERCHANGER, 0);

			values.put(CHANGEONLOCKUNLOCK_WALLPAPERCHANGER, 0);

			values.put(TILELAYOUT_WALLPAPERCHANGER, 0);

			values.put(TIMEFORCHANGE_WALLPAPERCHANGER, 60);

			values.put(TILERAND_WALLPAPERCHANGER, 0);

			values.put(SCANEVERY_WALLPAPERCHANGER, 0);

			values.put(POWERSAVER_WALLPAPERCHANGER, 0);

			// The trailing slash matters to Scan.getFilePath, which appends a name and takes the
			// parent to get back this folder.
			values.put(DESTINATIONPATH_SETTINGS, Environment.getExternalStorageDirectory().getAbsolutePath() + "/CroppedImageWallpaperChanger/");

			dab.insert(TABLE_NAME_SETTINGS, null, values);

			dab.close();
		} catch (Exception e) {

		}

		return true;

	}

	public Cursor display_settings()
	{

		String selectQuery = "SELECT  * FROM " + TABLE_NAME_SETTINGS;

		SQLiteDatabase data_base = getWritableDatabase();

		Cursor cursor = data_base.rawQuery(selectQuery, null);

		// Positions the cursor on the first row, but callers still call moveToFirst themselves
		// before reading.
		cursor.moveToFirst();

		data_base.close();

		return cursor;

	}

	public Cursor display_list()
	{

		String selectQuery = "SELECT  * FROM " + TABLE_NAME_WALLPAPERLIST;

		SQLiteDatabase data_base = getWritableDatabase();

		Cursor cursor = data_base.rawQuery(selectQuery, null);

		cursor.moveToFirst();

		data_base.close();

		return cursor;

	}

}
