/*
 * Reports whether the device has a connected active network, using the connectivity service from
 * the application singleton.
 */
package com.dranelix.yapsnapp.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranelix.yapsnapp.YaPSNappApplication;

public class Network
{
	/**
	 * Check connectivity availability
	 *
	 * @return true if connected, false otherwise
	 */
	public static boolean isAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) YaPSNappApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network yields null info, and so false.
		return (info != null && info.isConnected());
	}
}
