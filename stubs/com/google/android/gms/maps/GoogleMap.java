/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps; no renderer): it
 * draws nothing and keeps the map type, the camera and the markers that the app sets.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Only MAP_TYPE_NORMAL, and nothing kept can be read back; the library has more map types and
 * getCameraPosition.
 */
public final class GoogleMap {
	public static final int		MAP_TYPE_NORMAL	= 1;

	private final List<Marker>	markers			= new ArrayList<Marker>();
	private int					mapType			= MAP_TYPE_NORMAL;
	private LatLng				cameraTarget	= new LatLng(0, 0);
	private float				cameraZoom		= 2;

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
	}

	/**
	 * Nothing is drawn, so the camera is at once where the animation would end.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}
}
