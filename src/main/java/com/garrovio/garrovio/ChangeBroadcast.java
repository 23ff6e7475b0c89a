/*
 * Starts WallpaperChangeService on each broadcast it receives, passing no extras.
 */
package com.garrovio.garrovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChangeBroadcast extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent changeintent = new Intent(context,WallpaperChangeService.class);
		context.startService(changeintent);
	}
}
