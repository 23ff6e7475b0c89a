/*
 * Turns screen-on and screen-off broadcasts into startService calls on ScreenOnDetect, tagging
 * each with an "ON" or "OFF" extra. ScreenOnDetect.onStart checks only whether the key is present,
 * not its value, and other actions are ignored.
 */
package com.garrovio.garrovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

	private SQLliteHelper sql = null;
	private static Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		ScreenReceiver.context = context;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			Intent i = new Intent(context, ScreenOnDetect.class);
			i.putExtra("ON", "ON");
			context.startService(i);

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			Intent i = new Intent(context, ScreenOnDetect.class);
			i.putExtra("OFF", "OFF");
			context.startService(i);

		}

	}

}
