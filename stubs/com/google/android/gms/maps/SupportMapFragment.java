/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps are not
 * served by any registry, and a map renderer is not rebuilt): a support Fragment with an empty view
 * whose GoogleMap keeps what the app sets on it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * getMap never returns null, unlike the library's, which does before the map is ready.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap	map;

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
