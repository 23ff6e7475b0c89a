/*
 * Lets the user browse folders under the external storage root, create new folders, and pick one
 * as the wallpaper destination. The layout is built in code: a button row, a header showing the
 * current path, and a list of subfolders. create_array refills the shared folder list in place,
 * and the adapter redraws it. filepath holds the current folder; tapping a row descends into it.
 * Back climbs one level, or returns to MainActivity at the root. The save button stores the folder
 * as the destination setting, hands it to MainActivity.insert_Uri and closes.
 */
package com.garrovio.garrovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileExplorer extends Activity {
	private LinearLayout linearLayout;
	private ListView listview;
	private FolderListAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so refilling it in place and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<String> folder=new ArrayList<String>();
	private TextView textview;
	/**
	 * Current folder with no trailing slash; it starts at the external storage root.
	 */
	private String filepath;
	private SQLliteHelper sql=null;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before the adapter is created, so the first screen already lists the root's
        // subfolders.
        create_array(Environment.getExternalStorageDirectory().getPath());
        filepath=Environment.getExternalStorageDirectory().getPath();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lpbutton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayoutButton=new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayoutButton.setOrientation(LinearLayout.HORIZONTAL);
        adapter = new FolderListAdapter(FileExplorer.this, folder);
        Button button= new Button(this);
        button.setBackgroundResource(R.drawable.saveas);
        button.setPadding(5,0,5,0);
        Button buttonfolder= new Button(this);
        buttonfolder.setBackgroundResource(R.drawable.folder);
        linearLayoutButton.addView(button);
        linearLayoutButton.addView(buttonfolder);
        textview=new TextView(this);
        textview.setId(R.id.parent);
        textview.setTextSize(26);
        textview.setTextColor(Color.WHITE);
        textview.setBackgroundColor(Color.RED);
        textview.setText(Environment.getExternalStorageDirectory().getPath());
        listview = new ListView(this);
        listview.setBackgroundColor(Color.parseColor("#474647"));
        listview.setDivider(getResources().getDrawable(R.drawable.background_color));
        listview.setDividerHeight(1);
        linearLayout.addView(linearLayoutButton);
        linearLayout.addView(textview);
        linearLayout.addView(listview);
        listview.setAdapter(adapter);
        setContentView(linearLayout, lp);
        
        button.setOnClickListener(new View.OnClickListener() {
            
			@Override
            public void onClick(View arg0) {
				try{
                sql = new SQLliteHelper(FileExplorer.this);
                // "/sdcard/Pics" is stored as "/sdcard/Pics/". A failed write is swallowed, and
                // the insert_Uri call and finish still run.
                sql.update_db_settings_dstpath("destinationfolder",filepath + "/");
                sql.close();
				}catch(Exception ex){}
                MainActivity.insert_Uri(filepath);
               finish();
            }
        });
        
        buttonfolder.setOnClickListener(new View.OnClickListener() {
            
			@Override
            public void onClick(View arg0) {
				createnewfolder();
            }
        });
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	// Entries are absolute paths, so the tapped entry becomes the current folder
            	// directly.
            	filepath=folder.get(position);
                textview.setText(filepath);
                create_array(folder.get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    public void onBackPressed(){
		// Exact string comparison with the storage root; at the root, back opens MainActivity and
		// finishes this screen.
		if(filepath.compareTo(Environment.getExternalStorageDirectory().getPath())!=0){
			try{
				File f=new File(filepath);
				// If getParent returns null, toString throws and the catch leaves the current
				// folder and list unchanged.
				filepath=(f.getParent().toString());
				textview.setText(filepath);
				create_array(filepath);
				adapter.notifyDataSetChanged();
			}catch(Exception ex){
			}
		}
		else{
			 Intent intent = new Intent(this, MainActivity.class);
	         startActivity(intent);
	         finish();
		}
	}
       
    /**
     * Lists only the direct subfolders of s, as absolute paths. A folder that cannot be listed
     * gives a null array, the loop throws, and the list stays empty.
     */
    public void create_array(String s){
    	folder.clear();
		File f=new File(s);
		File [] dirs = f.listFiles();
		try{
			for (File ff: dirs){
				if (ff.isDirectory()){
					folder.add(ff.getAbsolutePath());
				}
			}
		}catch(Exception ex){
		}
		// String natural order puts uppercase before lowercase, so "Music" and "Pictures" sort
		// ahead of "camera".
		Collections.sort(folder);
	}
    
    /**
     * Asks for a name in a dialog and tries to create filepath/name/ with mkdirs when OK is
     * pressed; CANCEL does nothing.
     */
    public void createnewfolder(){
    	LayoutInflater alertadd = LayoutInflater.from(this);
		View view = alertadd.inflate(R.layout.rename, null);
		final EditText fname =(EditText) view.findViewById(R.id.EditText);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Create New Folder").setIcon(R.drawable.folder).setView(view);
		dialog.setMessage("Do you want to Create New Folder. Then Enter The Foldername Below.").setPositiveButton("OK",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
	    File nwfile =null;
		try{
	    nwfile=new File(filepath+"/"+fname.getText().toString()+"/");
		}catch(Exception ex){}
		// mkdirs returns false both when the folder exists and when it cannot be made; either case
		// shows this message.
		boolean success = nwfile.mkdirs();
		if (!success) {
			Toast.makeText(FileExplorer.this, "Can Not Create Folder. Folder Name Already Exist.", Toast.LENGTH_LONG).show();
		} else {
			File file =new File(filepath + "/" + fname.getText()
					.toString() + "/");
			file.mkdirs();
			boolean success1 = file.mkdirs();
			if (!success1) {
			Toast.makeText(FileExplorer.this, "Folder Created Successfully.", Toast.LENGTH_LONG).show();
			}
		}
		// The list is refreshed whatever the outcome, so a new folder appears at once.
		create_array(filepath);
    	adapter.notifyDataSetChanged();
    	}
		});
		dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
     	public void onClick(DialogInterface dialog,int id) {
    	}
		});
		AlertDialog alert = dialog.create();
		alert.show();
    }
    
    /**
     * Starts a background scan of the given folder, with this activity as the context for its
     * dialog.
     */
    public void insert_Uri(String filepath){
    	new AsyncScanFolder(this,filepath).execute();
    }
    
    /**
     * Opens a fresh helper, takes the row count of the display_list cursor, then closes both; the
     * result stays 0 if getCount throws.
     */
    public  int getWallpapercount(){
    	int wallcount=0;
        sql = new SQLliteHelper(FileExplorer.this);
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
    
    public void onStart() {
	     super.onStart();
	     // Paired with activityStop in onStop, so the analytics library sees when this screen is
	     // visible.
	     EasyTracker.getInstance(this).activityStart(this);
 	}
  
    public void onStop() {
	     super.onStop();
	     EasyTracker.getInstance(this).activityStop(this);
    }
}
