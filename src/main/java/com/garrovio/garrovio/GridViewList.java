package com.garrovio.garrovio;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the wallpaper list as a grid of thumbnails, kept in the shared cache, and deletes the
 * whole list.
 */
public class GridViewList extends Activity {

	// LruBitmapCache counts bytes: the thumbnails may take an eighth of the heap.
	public static LruBitmapCache cache = new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
	/**
	 * Row height in pixels, and the size asked of the decoder for both sides.
	 */
	private static final int THUMBSIZE = 128;
	private ArrayList<String> imgsrc = new ArrayList<String>();
	private MemoryCache memoryCache = new MemoryCache();
	private ArrayAdapter<String> adapter;
	private SQLliteHelper sql = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);

		sql = new SQLliteHelper(this);
		Cursor cursor = sql.display_list();
		// Reads from the cursor's current row with no moveToFirst, so display_list must return it
		// on the first row. An empty list leaves the grid empty.
		while (!cursor.isAfterLast()) {
			imgsrc.add(cursor.getString(cursor.getColumnIndex(SQLliteHelper.WALLPAPER_URI)));
			cursor.moveToNext();
		}
		cursor.close();
		sql.close();

		// Resource 0 is never inflated, because getView builds its own ImageView.
		adapter = new ArrayAdapter<String>(this, 0, imgsrc) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				// A recycled cell already has its layout and scale type, so only a new one needs
				// them.
				if (image == null) {
					image = new ImageView(GridViewList.this);
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, THUMBSIZE));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// A null thumbnail still replaces the picture a recycled cell showed before.
				image.setImageBitmap(thumbnail(imgsrc.get(position)));
				return image;
			}
		};
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);

		findViewById(R.id.deleteall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task gets its own copy, since the grid's list is emptied while it runs.
				new AsyncDeleteAll(GridViewList.this, new ArrayList<String>(imgsrc)).execute();
				// Emptied at once, so the grid shows nothing before the task ends.
				imgsrc.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The cached thumbnail, else one decoded small and cached; null for a file that is gone or
	 * can't be read.
	 */
	private Bitmap thumbnail(String path) {
		Bitmap bitmap = memoryCache.get(path);
		// A missing file gives null without a decode, and nothing is cached for it.
		if (bitmap == null && new File(path).exists()) {
			bitmap = WallpaperChangeService.decodeSampledBitmapFromFile(path, THUMBSIZE, THUMBSIZE);
			// A failed decode is not cached, so the file is tried again each time its cell is
			// drawn.
			if (bitmap != null) {
				memoryCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
