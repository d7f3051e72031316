/*
 * Stand-in for com.crashlytics.android.Crashlytics (an outside crash-reporting service, not served by
 * any registry): start() only logs that reporting would begin.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "Crash reporting started for " + context.getPackageName());
	}
}
