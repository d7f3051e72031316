/*
 * Lets the user check in at a nearby venue. On create, the adapter is given the last coordinates
 * from SrvLocation and the current LocationFilter string, and it fills the venue list. Tapping a
 * row records its position in DataHolder and sends a check-in request. On success, the screen
 * stores the venue name, shows a toast and closes. On failure it only logs.
 */
package com.weldafen.loco.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtListVenue;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.LocationFilter;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcCheckIn extends AcTemplate {
	
	private ListView acCheckinListView;
	private AdtListVenue adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_checkin);
		actionBar.setSubtitle("Check In");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		acCheckinListView = (ListView) findViewById(R.id.acCheckinListView);
		adapter = new AdtListVenue(this);
		acCheckinListView.setAdapter(adapter);
		acCheckinListView.setOnItemClickListener(getVenueItemListener());

		// The coordinates are read from static fields, so they reflect the last known location,
		// not a fresh fix.
		adapter.setNewLocation(SrvLocation.latitude, SrvLocation.longtitude, LocationFilter.getFiltersString(), null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		
		default:
			// Unlike the home item, other items fall through to the template's handling.
			return super.onOptionsItemSelected(item);
		}
	}
	
	private AdapterView.OnItemClickListener getVenueItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				checkIn(position);
			}
		};
	}
	
	private void checkIn(int position) {
		// The venue is read before the request and kept final, so the success callback can use its
		// name after the reply.
		final Venue venue = (Venue) adapter.getItem(position);
		// Set before the request, so the position stays recorded even if the check-in fails.
		DataHolder.get().venueCheckInId = position;

		// The list position is what identifies the venue in the request.
		WebRequest.checkIn(position, new AbstractWebHandler() {
			@Override
			public void onSuccess() {
				Log.v("CheckIn Success");
				DataHolder.get().venueName = venue.name;
				Toast.makeText(AcCheckIn.this, "You check in " + venue.name, Toast.LENGTH_LONG).show();
				finish();
			}
			
			@Override
			public void onError() {
				// The screen stays open with no message to the user, so they can tap again.
				Log.v("CheckIn Error");
			}
		});
	}
}
