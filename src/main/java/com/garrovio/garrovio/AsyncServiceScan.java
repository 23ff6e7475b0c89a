/*
 * Scans one folder for images on a background thread and reports progress through a status bar
 * notification rather than a dialog. The constructor builds the notification object the running
 * version needs: a hand-built Notification with a custom RemoteViews layout on API 10 and below,
 * or a NotificationCompat builder on API 11 and above. doInBackground inserts image paths and
 * publishes a count per entry. onProgressUpdate pushes that count into the notification, and
 * onPostExecute replaces it with a completion message carrying the number of rows added. Every
 * post uses one fixed id, so each replaces the previous.
 */
package com.garrovio.garrovio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;

public class AsyncServiceScan extends AsyncTask<String, Integer, String> {
	/**
	 * Static, so it is shared by all instances; constructing another task replaces the context any
	 * running task uses.
	 */
	private static Context mContext;
	private int numwallprev;
	private SQLliteHelper sql = null;
	private int count = 0;
	/**
	 * Total entry count, set in doInBackground before the first publishProgress and read by
	 * onProgressUpdate as the bar length.
	 */
	private int max=0;
	private String folderpath;
	@SuppressWarnings("deprecation")
	private Notification notification;
	@SuppressWarnings("deprecation")
	private NotificationManager manager;
	private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    @SuppressWarnings("deprecation")
	private RemoteViews layout;
	
	public AsyncServiceScan(Context context,String folderpath ) {
		mContext = context;
		this.folderpath = folderpath;
		// GINGERBREAD_MR1 is API 10 and HONEYCOMB is API 11, so exactly one branch runs on any
		// version. The other branch's fields stay null, and the later methods test the same
		// condition before using them.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
			manager=(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.icon, "Scanning Folder For Images", System.currentTimeMillis());			
			@SuppressWarnings("deprecation")
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
			layout = new RemoteViews(mContext.getPackageName(), R.layout.notification);
			notification.setLatestEventInfo(mContext,"Wallpaper Changer", "Scanning Images", contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The custom layout replaces the standard content view; its ProgressBar and notitext
			// views are filled in by onProgressUpdate.
			notification.contentView = layout;
			// No sound, vibration or lights while progress is posted; the completion notice sets
			// DEFAULT_ALL.
			notification.defaults = 0;
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(mContext);
			mBuilder.setContentTitle("Scanning Folder").setContentText("Scanning Folder for Images..").setSmallIcon(R.drawable.icon);
		}
	}

	@Override
	protected String doInBackground(String... param) {
		File[] dirs;
		try {
			File f = new File(folderpath);
			dirs = f.listFiles();
			// A null listing throws here and the task returns at once, so no progress is posted
			// before onPostExecute.
			max=dirs.length;
		} catch (Exception ex) {
			return null;
		}
		try {
			for (File ff : dirs) {
				if (ff.isFile()) {
					String Path = ff.getPath();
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
				count++;
				// Counts every entry, not just images, so the final value equals max.
				publishProgress(count);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
			// refresh the notification only every 10 files
			if(progress[0]%10==0){
				layout.setProgressBar(R.id.ProgressBar,max, progress[0],false);
				layout.setTextViewText(R.id.notitext,"Scanning Images from Folder ( " + (progress[0]*100/max)  + "% )");
			    // Re-posts the notification built in the constructor; its contentView is the
			    // layout just changed, so the new values appear.
			    manager.notify(102354, notification);
			}
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			// Newer versions post an update for every entry.
			mBuilder.setProgress(max, progress[0], false);
			mNotifyManager.notify(102354, mBuilder.build());
		}
	}

	@Override
	protected void onPreExecute() {
		// Only the starting list size is taken here; nothing is shown until the first progress
		// update.
		numwallprev = getWallpapercount();
	}

	@Override
	protected void onPostExecute(String result) {
		int numwallaft = getWallpapercount();
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
			manager=(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fresh notification replaces the progress one under the same id, and its ticker
			// text carries the added count.
			notification = new Notification(
					R.drawable.icon,
					(numwallaft - numwallprev)
						+ " images added to list",
					System.currentTimeMillis());
			@SuppressWarnings("deprecation")
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
			layout = new RemoteViews(mContext.getPackageName(), R.layout.notification);
			notification.setLatestEventInfo(mContext, "Wallpaper Changer", (numwallaft - numwallprev) +" images added to list", contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
		    manager.notify(102354, notification);
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			mBuilder.setContentTitle("Scanning Folder Completed").setContentText((numwallaft - numwallprev) +" images added to list").setSmallIcon(R.drawable.icon);
			// Zero max and progress remove the progress bar, leaving only the completion text.
			mBuilder.setProgress(0, 0, false);
			mNotifyManager.notify(102354, mBuilder.build());
		}
		
		int numwallpapers = getWallpapercount();
		MainActivity.wallpaperlist.setText("Wallpapers List ("+ numwallpapers + " Images)");
		MainActivity.dstpath.setText(folderpath);
	}

	/**
	 * Opens a fresh helper, takes the row count of the display_list cursor, then closes both; the
	 * result stays 0 if getCount throws.
	 */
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
