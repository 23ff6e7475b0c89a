/*
 * Shows each absolute folder path as a list row containing only its last name segment; the list
 * belongs to the caller and is read by position on each draw.
 */
package com.garrovio.garrovio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter<String> {
	private static Context mcontext;
	/**
	 * Holds the caller's own list instance, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> folder=new ArrayList<String>();
	
	public FolderListAdapter(Context context, ArrayList<String> folder) {
		super(context, R.layout.filelistview, folder);
		mcontext = context;
		this.folder=folder;
	}
	
	@SuppressWarnings({ "deprecation", "UseValueOf" })
	@SuppressLint("NewApi") 
	public View getView(int position, View convertView, ViewGroup parent) {	
	    ImageView image;
	    LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.filelistview, parent, false);
		if (convertView == null) {
			image = (ImageView) rowView.findViewById(R.id.folder);
		} 
		TextView textview = (TextView) rowView.findViewById(R.id.foldername);
		// show only the last path segment
		textview.setText(folder.get(position).split("/")[folder.get(position).split("/").length-1]);
		return rowView;
	}
}
