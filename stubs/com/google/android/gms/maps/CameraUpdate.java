/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps): a camera move
 * to a target, a zoom level, or both; NaN zoom leaves the zoom as it is.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Exposes target and zoom to the package; the library's CameraUpdate is opaque.
 */
public final class CameraUpdate {
	final LatLng	target;
	final float		zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
