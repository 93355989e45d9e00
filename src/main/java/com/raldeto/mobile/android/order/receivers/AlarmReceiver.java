/*
 * Broadcast receiver that only writes a debug log line for each intent it receives and takes no
 * other action.
 */
package com.raldeto.mobile.android.order.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AlarmReceiver", "Receive intent for alarm receiver to check our static recources in server.");
	}

}
