/*
 * Logs each Service lifecycle callback at verbose level under a tag taken from the runtime class,
 * then hands off to the superclass. Here the log comes before super, and onBind returns null so no
 * binder is offered to clients.
 */
package ua.at.tsvetkov.debug;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

public class TrackingService extends Service {

	private final static String mString = " --> ";
	/**
	 * A subclass named SyncService logs as "=S= SyncService".
	 */
	private final String mName = "=S= " + getClass().getSimpleName();

	@Override
	protected void finalize() throws Throwable {

		// Logged only when the garbage collector finalizes this object, which may happen late or
		// never.
		Log.v(mName, mString + "finalize()");

		super.finalize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.v(mName, mString + "onConfigurationChanged()");

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v(mName, mString + "onBind()");
		// super is not called, so no binder is offered to clients that try to bind.
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(mName, mString + "onCreate()");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.v(mName, mString + "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.v(mName, mString + "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v(mName, mString + "onRebind()");
		super.onRebind(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		// For a start request, the default onStartCommand calls onStart, so this line follows the
		// onStartCommand line.
		Log.v(mName, mString + "onStart() startId=" + startId);
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(mName, mString + "onStartCommand() startId=" + startId);
		// Super's start mode is returned unchanged.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(mName, mString + "onUnbind()");
		return super.onUnbind(intent);
	}

}
