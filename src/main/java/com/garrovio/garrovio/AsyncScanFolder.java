/*
 * Scans one folder on a background thread and shows progress in a dialog whose bar length is the
 * folder's entry count. onPreExecute records the list size before the scan and lists the folder to
 * size the bar. doInBackground walks the entries and publishes a count for each one. onPostExecute
 * reads the size again and reports the difference as the number of images added, then updates the
 * list label and the destination path text on MainActivity.
 */
package com.garrovio.garrovio;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

/**
 * Adds every jpg, png, gif or bmp file directly inside folderpath to the wallpaper list, without
 * descending into subfolders, and shows progress in a dialog.
 */
public class AsyncScanFolder extends AsyncTask<String, Integer, String> {

	private ProgressDialog barProgressDialog;
	private Context mContext;
	/**
	 * List size taken before any insert; onPostExecute subtracts it from the later size to get the
	 * number added.
	 */
	private int numwallprev;
	private SQLliteHelper sql = null;
	private int count = 0;
	private String folderpath;

	public AsyncScanFolder(Context context,String folderpath) {
		mContext = context;
		this.folderpath = folderpath;
		barProgressDialog = new ProgressDialog(mContext);
	}

	@Override
	protected String doInBackground(String... params) {
		File[] dirs;
		try {
			File f = new File(folderpath);
			dirs = f.listFiles();
		} catch (Exception ex) {
			return null;
		}
		// A null listing makes the loop throw, which is caught here, so the task ends with nothing
		// inserted and reports 0 added.
		try {
			for (File ff : dirs) {
				if (ff.isFile()) {
					String Path = ff.getPath();
					// Text after the last dot, so "/sdcard/a/b.JPG" gives "JPG", which matches
					// case-insensitively; a name with no dot yields the whole path, which matches
					// none of the four types.
					String type = Path.substring(Path.lastIndexOf(".") + 1);
					if ((type.compareToIgnoreCase("jpg") == 0)
							|| (type.compareToIgnoreCase("png") == 0)
							|| (type.compareToIgnoreCase("gif") == 0)
							|| (type.compareToIgnoreCase("bmp") == 0)) {
						sql = new SQLliteHelper(mContext);
						sql.insert_wallpaperlist(Path);
						sql.close();
					}
				}
				// Counts every entry, folders and non-images included, so the bar can reach the
				// full entry count set in onPreExecute.
				count++;
				publishProgress(count);
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		barProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPreExecute() {
		numwallprev = getWallpapercount();
		File[] dirs;
		File f = new File(folderpath);
		// The same listing is done again here only to size the bar; a folder that cannot be listed
		// gives null and an empty bar.
		dirs = f.listFiles();
		barProgressDialog.setTitle("Scanning Images ...");
		barProgressDialog.setMessage("Scanning Folder For Images ...");
		barProgressDialog.setIcon(R.drawable.scan);
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		barProgressDialog.setMax(dirs == null ? 0 : dirs.length);
		barProgressDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		if (barProgressDialog.isShowing()) {
			try {
				barProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		int numwallaft = getWallpapercount();
		Toast toast = Toast.makeText(mContext, (numwallaft - numwallprev)
				+ " images added to list", Toast.LENGTH_SHORT);
		toast.show();
		int numwallpapers = getWallpapercount();
		MainActivity.wallpaperlist.setText("Wallpapers List ("
				+ numwallpapers + " Images)");
		// Shows the scanned folder as the current destination path.
		MainActivity.dstpath.setText(folderpath);
	}

	public int getWallpapercount() {
		int wallcount = 0;
		sql = new SQLliteHelper(mContext);
		Cursor cursor = sql.display_list();
		cursor.moveToFirst();
		try {
			wallcount = cursor.getCount();
		} catch (Exception ex) {
		}
		cursor.close();
		sql.close();
		return wallcount;
	}
}
