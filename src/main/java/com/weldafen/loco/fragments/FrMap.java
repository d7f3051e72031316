/*
 * Shows a Google map centred on the position held in SrvLocation, requests the venues near it
 * through WebRequest and draws each venue as a pin with its male and female counts. onResume calls
 * init, which shows the check-in bar when DataHolder reports a check-in and then calls
 * initLocation. initLocation clears the map, places the position marker and sends the request, and
 * the shared refresh handler then draws whatever Venue.venues holds. A filter panel keeps a search
 * string in the Filter singleton that goes out with the next request, and a category dialog adds a
 * new venue at the current position.
 */
package com.weldafen.loco.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weldafen.loco.Const;
import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtFilters;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Filter;
import com.weldafen.loco.data.LocationFilter;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import java.util.Locale;

import ua.at.tsvetkov.images.BitmapManager;
import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

/**
 * Acts as its own click listener for the apply, cancel, clear-text, check-out and add-new views.
 * It implements RefreshInterface and OpenFiltersInterface so the host can reload the venues or
 * toggle the filter panel.
 */
public class FrMap extends Fragment implements RefreshInterface, OpenFiltersInterface, View.OnClickListener {

	private GridView frMapGridViewFilters;
	private EditText frMapEdtSearchString;
	private Button frMapBtnApplayFilters, frMapBtnCancelFilters, frMapBtnClearSearchString, frMapBtnCheckOut;

	private RelativeLayout frMapLayoutFilters;

	private FrameLayout frMapFrameLayoutCheckIn;
	private TextView frMapTxtChecInLocation;

	private ImageView frMapImgAddNew;
	private TextView frMapTxtNewLocation;

	private GoogleMap map;
	private MarkerOptions marker;
	private LatLng latLng;

	private AdtFilters adapter;

	private DlgProgress mProgressDialog;

	/**
	 * Search text sent with every venue request. Apply sets it from the edit box, and clearFilters
	 * sets it back to the last applied Filter.mapText.
	 */
	private String search_string = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fr_map, container, false);

		frMapGridViewFilters = (GridView) view.findViewById(R.id.frMapGridViewFilters);
		frMapLayoutFilters = (RelativeLayout) view.findViewById(R.id.frMapLayoutFilters);
		frMapEdtSearchString = (EditText) view.findViewById(R.id.frMapEdtSearchString);
		frMapBtnApplayFilters = (Button) view.findViewById(R.id.frMapBtnApplayFilters);
		frMapBtnCancelFilters = (Button) view.findViewById(R.id.frMapBtnCancelFilters);
		frMapBtnClearSearchString = (Button) view.findViewById(R.id.frMapBtnClearSearchString);

		frMapImgAddNew = (ImageView) view.findViewById(R.id.frMapImgAddNew);
		frMapTxtNewLocation = (TextView) view.findViewById(R.id.frMapTxtNewLocation);

		frMapFrameLayoutCheckIn = (FrameLayout) view.findViewById(R.id.frMapFrameLayoutCheckIn);
		frMapTxtChecInLocation = (TextView) view.findViewById(R.id.frMapTxtChecInLocation);
		frMapBtnCheckOut = (Button) view.findViewById(R.id.frMapBtnCheckOut);

		frMapBtnApplayFilters.setOnClickListener(this);
		frMapBtnCancelFilters.setOnClickListener(this);
		frMapBtnClearSearchString.setOnClickListener(this);
		frMapBtnCheckOut.setOnClickListener(this);
		frMapImgAddNew.setOnClickListener(this);

		adapter = new AdtFilters(getActivity());

		frMapGridViewFilters.setAdapter(adapter);

		// The map is looked up through this fragment's child manager, where inflating fr_map
		// registered the SupportMapFragment with id frMap.
		map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frMap)).getMap();
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		mProgressDialog = new DlgProgress(getActivity());

		// Copies the stored map search text into search_string, so the first request, made from
		// onResume, already uses it. The edit box itself is not filled.
		clearFilters();

		return view;
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id; clicks on any other id do nothing.
		switch (v.getId()) {
		case R.id.frMapBtnApplayFilters:
			applayFilters();
			break;
		case R.id.frMapBtnCancelFilters:
			cancelFilters();
			break;
		case R.id.frMapBtnClearSearchString:
			frMapEdtSearchString.setText("");
			break;
		case R.id.frMapBtnCheckOut:
			checkOut();
			break;
		case R.id.frMapImgAddNew:
			showNewVenueTypeDialog();
			break;
		}
	}

	@Override
	public void onResume() {

		init();

		super.onResume();
	}

	private void init() {

		// The bar is only made visible here. A successful checkOut and an opening filter panel are
		// what hide it.
		if (DataHolder.get().isCheckIn) {
			frMapFrameLayoutCheckIn.setVisibility(View.VISIBLE);
			frMapTxtChecInLocation.setText(DataHolder.get().venueName);
		}

		initLocation();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Removes the map fragment from the child manager that holds it when this view goes away,
		// so the next inflate of fr_map can add it again. A tab switch stops this fragment first,
		// which marks that manager's state as saved, so the commit allows state loss. Any other
		// exception during the lookup or the commit is ignored.
		try {
			FragmentManager fm = getChildFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.frMap);
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		} catch (final Exception e) {
		}
	}

	private void initLocation() {

		// When both coordinates are exactly 0 the map is left as it is and no request is sent.
		if (SrvLocation.latitude != 0f || SrvLocation.longtitude != 0f) {

			// Clearing removes the old pins and the previous position marker, so repeated
			// refreshes do not stack markers.
			map.clear();
			latLng = new LatLng(SrvLocation.latitude, SrvLocation.longtitude);
			// moveCamera centres the map at once, and animateCamera then zooms to
			// Const.MAP_DEFAULT_ZOOM.
			map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			map.animateCamera(CameraUpdateFactory.zoomTo(Const.MAP_DEFAULT_ZOOM));

			marker = new MarkerOptions();

			map.addMarker(marker.position(latLng).title("Your Location is"));

			// The progress dialog stays up until one of getRefreshHandler's callbacks dismisses
			// it.
			mProgressDialog.show();

			// The fourth argument is passed as null. On success the handler draws the contents of
			// Venue.venues.
			WebRequest.getListVenues(
					String.valueOf(SrvLocation.latitude),
					String.valueOf(SrvLocation.longtitude),
					LocationFilter.getFiltersString(),
					null,
					search_string,
					getRefreshHandler());
		}
	}

	/**
	 * Posts a venue whose name comes from frMapTxtNewLocation, placed at the SrvLocation
	 * coordinates and tagged with the given category key and the device language code, for example
	 * "en". On success it hides the keyboard, clears the name and runs init again, so the map is
	 * redrawn and the venues are requested anew.
	 */
	private void addNewVenue(String categories) {

		mProgressDialog.show();

		final String name = frMapTxtNewLocation.getText().toString();

		// Sends "50" when SrvLocation has no Location object. Otherwise it sends the fix accuracy
		// in metres as text, for example "12.5".
		String accuracy = "50";
		Location location = SrvLocation.location;
		if (location != null) {
			accuracy = String.valueOf(location.getAccuracy());
		}

		String latitude = String.valueOf(SrvLocation.latitude);
		String longitude = String.valueOf(SrvLocation.longtitude);
		String locale = Locale.getDefault().getLanguage();

		WebRequest.addVenue(accuracy, categories, latitude, longitude, name, locale, new AbstractWebHandler() {

			@Override
			public void onSuccess() {

				Toast.makeText(getActivity(), "New location\"" + name + "\" was added.", Toast.LENGTH_LONG).show();

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(frMapTxtNewLocation.getWindowToken(), 0);

				frMapTxtNewLocation.setText("");

				init();

				mProgressDialog.dismiss();
			}

			@Override
			public void onError() {

				mProgressDialog.dismiss();
			}
		});
	}

	public void showNewVenueTypeDialog() {

        // Display names for the dialog. The chosen name is turned into the category key below.
        final CharSequence[] items = {"Airport", "Amusement Park", "Bar", "Bowling Alley", "Bus Station", "Cafe", "Campground", "Establishment", "Food", "Gym", "Library", "Lodging", "Movie Theater", "Museum", "Night Club", "Park", "Restaurant", "RV Park", "School", "Shopping Mall", "Stadium", "University"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setTitle("Choose a category:");
        builder.setItems(items, new DialogInterface.OnClickListener() {
        	
            @Override
            public void onClick(DialogInterface dialog, int item) {
            	
                String selectedCategory = items[item].toString();
                
                // Category key: lower case with underscores instead of spaces
                String selectedCategoryFormatted = selectedCategory.trim().replaceAll(" ", "_").toLowerCase();
                
                Log.d("Type selected: " + selectedCategoryFormatted);
                
                // For example, "Movie Theater" becomes "movie_theater" and "RV Park" becomes
                // "rv_park".
                addNewVenue(selectedCategoryFormatted);
                
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        
        alert.show();
    }
	
	/**
	 * Shared by every venue-list request. On success it draws the pins, and on either outcome it
	 * closes the progress dialog.
	 */
	private AbstractWebHandler getRefreshHandler() {

		return new AbstractWebHandler() {

			@Override
			public void onSuccess() {

				initLocations();

				mProgressDialog.dismiss();
			}

			@Override
			public void onError() {

				mProgressDialog.dismiss();
			}
		};
	}

	/**
	 * Adds one marker per entry in Venue.venues without clearing the map first. The clearing
	 * happens in initLocation before the request is sent.
	 */
	private void initLocations() {

		for (Venue venue : Venue.venues) {

			View pinAll = LayoutInflater.from(getActivity()).inflate(R.layout.view_pin_all, null);
			View pinMales = LayoutInflater.from(getActivity()).inflate(R.layout.view_pin_males, null);
			View pinFemales = LayoutInflater.from(getActivity()).inflate(R.layout.view_pin_females, null);
			View view = null;

			// If both counts are above 0, view_pin_all shows both numbers. Only males above 0
			// gives view_pin_males, and only females above 0 gives view_pin_females. Otherwise
			// view_pin_all shows the raw counts, for example 0 and 0.
			if (venue.females > 0 && venue.males > 0) {

				view = pinAll;
				TextView males = (TextView) view.findViewById(R.id.viewPinTxtMales);
				TextView females = (TextView) view.findViewById(R.id.viewPinTxtFemales);

				males.setText(String.valueOf(venue.males));
				females.setText(String.valueOf(venue.females));
			} else if (venue.males > 0) {

				view = pinMales;
				TextView males = (TextView) view.findViewById(R.id.viewPinTxtMales);

				males.setText(String.valueOf(venue.males));
			} else if (venue.females > 0) {

				view = pinFemales;
				TextView females = (TextView) view.findViewById(R.id.viewPinTxtFemales);

				females.setText(String.valueOf(venue.females));
			} else {

				view = pinAll;
				TextView males = (TextView) view.findViewById(R.id.viewPinTxtMales);
				TextView females = (TextView) view.findViewById(R.id.viewPinTxtFemales);

				males.setText(String.valueOf(venue.males));
				females.setText(String.valueOf(venue.females));
			}

			LatLng latLng = new LatLng(venue.lat, venue.lng);

			// BitmapManager renders the chosen pin layout to a bitmap, which becomes the marker
			// icon; the marker is titled with the venue name.
			MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(venue.name)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapManager.getBitmapFromView(view)));

			map.addMarker(markerOptions);
		}
	}

	/**
	 * Saves the typed text in Filter.mapText, so a later clearFilters falls back to it. It then
	 * reloads the venues with the text and toggles the panel, which is open while its apply button
	 * is shown.
	 */
	private void applayFilters() {

		search_string = frMapEdtSearchString.getText().toString();
		Filter f = Filter.getInstance();
		f.mapText = search_string;

		initLocation();
		openFiltersPanel();
	}

	/**
	 * Reverts search_string to the last applied Filter.mapText and toggles the panel. Whatever was
	 * typed stays in the edit box.
	 */
	private void cancelFilters() {

		clearFilters();
		openFiltersPanel();
	}

	private void clearFilters() {

		Filter f = Filter.getInstance();
		search_string = f.mapText;
	}

	private void checkOut() {

		mProgressDialog.show();

		// On success only the check-in bar is hidden. DataHolder's isCheckIn is not changed in
		// this method.
		WebRequest.checkOut(new AbstractWebHandler() {

			@Override
			public void onSuccess() {

				Log.v("CheckOut Success");

				mProgressDialog.dismiss();

				frMapFrameLayoutCheckIn.setVisibility(View.GONE);
			}

			@Override
			public void onError() {

				Log.v("CheckOut Error");

				mProgressDialog.dismiss();
			}
		});
	}

	@Override
	public void refresh() {

		initLocation();
	}

	/**
	 * Toggles the filter panel. Opening it hides the check-in bar, and closing it shows the bar
	 * again only when DataHolder reports a check-in.
	 */
	@Override
	public void openFiltersPanel() {

		if (frMapLayoutFilters.isShown()) {

			frMapLayoutFilters.setVisibility(View.GONE);
			if (DataHolder.get().isCheckIn) {

				frMapFrameLayoutCheckIn.setVisibility(View.VISIBLE);
			}
		} else {

			frMapLayoutFilters.setVisibility(View.VISIBLE);
			frMapFrameLayoutCheckIn.setVisibility(View.GONE);
		}
	}
}
