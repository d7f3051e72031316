/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services): the
 * stand-in services are always there, so the check answers SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Lacks the library's isUserRecoverableError and getErrorDialog.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
