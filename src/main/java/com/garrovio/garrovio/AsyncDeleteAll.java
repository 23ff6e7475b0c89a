/*
 * Deletes each given image path from the wallpaper list on a background thread while a horizontal
 * progress dialog counts the deletions. onPreExecute sizes the bar to the path list.
 * doInBackground opens a helper per path and publishes the running count. onPostExecute compares
 * that count with the list size to pick the success or partial message, then writes the new total
 * into the static MainActivity.wallpaperlist.
 */
package com.garrovio.garrovio;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

public class AsyncDeleteAll extends AsyncTask<String,Integer,String>{

	private ProgressDialog barProgressDialog;
    private int numwallprev;
    private Context mContext;
    private SQLliteHelper sql=null;
    private ArrayList<String> imgsrc;
    /**
     * Raised only after a delete and close both return, so it counts completed deletions; it is
     * the value compared with imgsrc.size().
     */
    private int count=0;
    
    public AsyncDeleteAll(Context context,ArrayList<String> imgsrc){
    	mContext=context;	
    	this.imgsrc=imgsrc;
    	barProgressDialog = new ProgressDialog(mContext);
    }
   
	@Override
	protected String doInBackground(String... params) {
		try{
		// Opens and closes a new helper for every path; any exception ends the loop, so the
		// remaining paths are skipped and onPostExecute reports that not all were deleted.
		for(String loc : imgsrc){
			 sql = new SQLliteHelper(mContext);
             sql.delete(loc);
             sql.close();
             count++;
             publishProgress(count);
		}
		}catch(Exception e){
		}
		return null;
	}
	
	@Override
	 protected void onProgressUpdate(Integer... progress) {
	     // progress[0] is the number deleted so far against a max of imgsrc.size(); 3 of 5 fills
	     // the bar to 60%.
	     barProgressDialog.setProgress(progress[0]);
	 }
	
	@Override
	protected void onPreExecute() {
		numwallprev=getWallpapercount();
    	barProgressDialog.setTitle("Deleting Images ...");
		barProgressDialog.setMessage("Deleting All Images From List ..." );
		barProgressDialog.setIcon(R.drawable.delete);
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		barProgressDialog.setMax(imgsrc.size());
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
		int numwallaft=getWallpapercount();
		// With 5 paths and an exception on the third, count ends at 2, so the partial message is
		// shown.
		Toast toast = Toast.makeText(mContext,count == imgsrc.size() ? "All Images Deleted Successfully" : "Some Images Could Not Be Deleted", Toast.LENGTH_SHORT);
        toast.show();
        int numwallpapers = getWallpapercount();
        MainActivity.wallpaperlist.setText("Wallpapers List ("+numwallpapers +" Images)");
	}
	
	/**
	 * Opens a fresh helper, takes the row count of the display_list cursor, then closes the cursor
	 * and helper; the result stays 0 if getCount throws.
	 */
	public  int getWallpapercount(){
    	int wallcount=0;
        sql = new SQLliteHelper(mContext);
        Cursor cursor=sql.display_list();
		cursor.moveToFirst();
		try{
		wallcount=cursor.getCount();
		}catch(Exception ex){
		}
		cursor.close();
		sql.close();
    	return wallcount;
    }
}
