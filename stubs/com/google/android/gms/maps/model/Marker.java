/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a marker on the
 * stand-in GoogleMap, fixed at the options it was added with.
 */
package com.google.android.gms.maps.model;

/**
 * No getters, setters or remove, unlike the library's Marker.
 */
public final class Marker {
	private final LatLng			position;
	private final String			title;
	private final BitmapDescriptor	icon;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		icon = options.getIcon();
	}
}
