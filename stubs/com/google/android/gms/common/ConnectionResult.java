/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): the result
 * code of the availability check.
 */
package com.google.android.gms.common;

/**
 * Only SUCCESS, unlike the library's many error codes such as SERVICE_MISSING.
 */
public final class ConnectionResult {
	public static final int	SUCCESS	= 0;

	private ConnectionResult() {
	}
}
