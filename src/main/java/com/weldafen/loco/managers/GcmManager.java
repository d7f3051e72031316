/*
 * Gets a push registration id and reports it to the app's server. getInstance keeps one manager
 * that holds only the application context. register checks Play services and then works on a new
 * thread: it reuses the stored id or asks GCM for one, stores a new id with the current version
 * code, and then sends the id through WebRequest.
 */
package com.weldafen.loco.managers;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weldafen.loco.Key;
import com.weldafen.loco.webservice.WebRequest;

import java.io.IOException;

import ua.at.tsvetkov.application.AppConfig;
import ua.at.tsvetkov.util.Log;

/**
 * Registers the device for GCM pushes. The registration id is asked for once per app version, kept
 * in AppConfig and sent to the server on each register().
 */
public class GcmManager {

	/**
	 * Project number of the Google API project that sends the pushes.
	 */
	public static final String	SENDER_ID	= "842718320417";

	/**
	 * Created on first use under the class lock in getInstance; only the first caller's context is
	 * used.
	 */
	private static GcmManager	instance;

	private Context				context;

	private GcmManager(Context context) {
		// The application context is kept, so holding this object in a static field never keeps an
		// activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized GcmManager getInstance(Context context) {
		if (instance == null) {
			instance = new GcmManager(context);
		}
		return instance;
	}

	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			Log.w("Google Play services are not available: " + resultCode);
			return false;
		}
		return true;
	}

	/**
	 * Gets the registration id (stored, or a new one when the app version changed) and sends it to
	 * the server, off the main thread.
	 */
	public void register() {
		if (!checkPlayServices()) {
			return;
		}
		// The GCM register call and the server request both block on the network, so they run off
		// the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String regId = getRegistrationId();
				// getRegistrationId gives "" both when nothing is stored and when the stored id
				// was made under another version code.
				if (regId.length() == 0) {
					try {
						regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					} catch (IOException e) {
						Log.e(e);
						// On failure nothing is stored or sent, so the next register() asks GCM
						// again.
						return;
					}
					storeRegistrationId(regId);
				}
				// A failed send is only logged; the id stays stored, so the next register() sends
				// the same id again.
				if (!WebRequest.sendGoogleGcmServiceRegistrationId(regId)) {
					Log.w("GCM registration id is not sent to the server");
				}
			}
		}).start();
	}

	private String getRegistrationId() {
		String regId = AppConfig.getString(Key.PROPERTY_REG_ID);
		if (regId == null || regId.length() == 0) {
			return "";
		}
		// Version codes are stored as strings, so the current one is turned into a string first;
		// for example a stored "5" and a current code of 6 force a new registration.
		if (!String.valueOf(getAppVersion()).equals(AppConfig.getString(Key.PROPERTY_APP_VERSION))) {
			Log.v("App version changed, a new GCM registration id is needed");
			return "";
		}
		return regId;
	}

	private void storeRegistrationId(String regId) {
		AppConfig.putSetting(Key.PROPERTY_REG_ID, regId);
		// The version is stored with the id so a later getRegistrationId can tell that the id is
		// stale.
		AppConfig.putSetting(Key.PROPERTY_APP_VERSION, String.valueOf(getAppVersion()));
		AppConfig.save();
	}

	private int getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// The app's own package is always installed, so this case is treated as impossible and
			// stops with an unchecked exception.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
