/*
 * A broadcast receiver that, for each broadcast, looks up the active network through
 * ConnectivityManager and stores it in a field. The stored info is null when no network is active.
 */
package com.braviria.jft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState extends BroadcastReceiver {
	private NetworkInfo info;
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			info.isAvailable();
		}
	}
}
