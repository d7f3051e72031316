/*
 * Holds one process-wide HTTP timeout and tells whether the device has a connected network right
 * now.
 */
package ua.at.tsvetkov.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the timeout of the library's HTTP requests.
 */
public class NetChecker {

	/**
	 * Connection and read timeout of HttpClientRequests, in milliseconds.
	 */
	public static int timeout = 60000;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, and a network that is still
		// connecting counts as offline too.
		return info != null && info.isConnected();
	}

}
