/*
 * Subscribes to every location provider while running and writes each fix into public static
 * fields that other code reads directly. The service is started, not bound, since onBind returns
 * null. Removing updates in onDestroy ends every subscription.
 */
package com.weldafen.loco.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.weldafen.loco.Const;

/**
 * Keeps the last known position in static fields while it runs; 0, 0 and null until one is known.
 */
public class SrvLocation extends Service implements LocationListener {

	/**
	 * Static so readers need no reference to the service; the values stay after the service stops.
	 */
	public static double latitude;
	public static double longtitude;
	public static Location location;

	private LocationManager locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getAllProviders()) {
			// Every provider gets the same time and distance thresholds from Const.
			locationManager.requestLocationUpdates(provider, Const.LOCATION_REFRESH_TIME, Const.LOCATION_REFRESH_DISTANCE, this);
			Location last = locationManager.getLastKnownLocation(provider);
			// A cached fix seeds the fields only while none is known, so the first provider in the
			// list that has one wins, even if a later provider's fix is newer.
			if (last != null && location == null) {
				onLocationChanged(last);
			}
		}
	}

	@Override
	public void onDestroy() {
		// One call stops updates from every provider, since this service is the listener
		// registered with each.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		latitude = newLocation.getLatitude();
		longtitude = newLocation.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
