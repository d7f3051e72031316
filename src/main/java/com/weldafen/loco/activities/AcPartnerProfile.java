/*
 * Shows another user's public profile. onCreate reads the user id and name from the intent, shows
 * a progress dialog and asks WebRequest.getVenueUser for that user. On success, the handler fills
 * the text views and the image gallery from User.partner on the UI thread. Tapping a gallery image
 * opens AcPartnerImages at that index, and the send-message button opens AcChat with the same id
 * and name. Both handler callbacks dismiss the progress dialog, so it closes whichever way the
 * request ends.
 */
package com.weldafen.loco.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.weldafen.loco.Key;
import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtPartnerProfileImages;
import com.weldafen.loco.data.User;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.webservice.WebRequest;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcPartnerProfile extends AcTemplate implements View.OnClickListener {

	private AdtPartnerProfileImages adapter;
	private DlgProgress dlgProgress;
	
	private Gallery acPartnerProfileGallery;
	private TextView acPartnerProfileTxtLocation;
	private TextView acPartnerProfileTxtSexAndAge;
	private TextView acPartnerProfileTxtUsername;
	private Button acPartnerProfileBtnCheckIn;
	private Button acPartnerProfileBtnSendMessage;
	
	private int userId;
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_partner_profile);
		
		actionBar.setSubtitle("Partner Profile");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		acPartnerProfileGallery = (Gallery)findViewById(R.id.acPartnerProfileGallery);
		acPartnerProfileTxtLocation = (TextView)findViewById(R.id.acPartnerProfileTxtLocation);
		acPartnerProfileTxtSexAndAge = (TextView)findViewById(R.id.acPartnerProfileTxtSexAndAge);
		acPartnerProfileTxtUsername = (TextView)findViewById(R.id.acPartnerProfileTxtUsername);
		acPartnerProfileBtnCheckIn = (Button)findViewById(R.id.acPartnerProfileBtnCheckIn);
		acPartnerProfileBtnSendMessage = (Button)findViewById(R.id.acPartnerProfileBtnSendMessage);
		
		adapter = new AdtPartnerProfileImages(this);
		acPartnerProfileGallery.setAdapter(adapter);
		acPartnerProfileGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AcPartnerProfile.this, AcPartnerImages.class);
				// The tapped thumbnail's index becomes the starting page in AcPartnerImages, which
				// reads the same User.partner.images list.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		
		acPartnerProfileBtnSendMessage.setOnClickListener(this);
		
		// 0 is the fallback when the extra is absent; the value is sent as-is in the request
		// below.
		userId = getIntent().getIntExtra(Key.USER_ID, 0);
		userName = getIntent().getStringExtra(Key.USER_NAME);
		
		dlgProgress = new DlgProgress(this);
		dlgProgress.show();
		
		// The id goes out as a decimal string, so 42 becomes "42"; results arrive through handler
		// rather than as a return value.
		WebRequest.getVenueUser(String.valueOf(userId), handler);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow only closes this screen, and the return below marks the item as
			// handled.
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acPartnerProfileBtnSendMessage:
			sendMessage();
			break;
		}
	}
	
	private void sendMessage(){
		// Forwards the id and name this screen was opened with, under the same keys, so the chat
		// screen gets the same partner.
		Intent intent = new Intent(this, AcChat.class);
		intent.putExtra(Key.USER_ID, userId);
		intent.putExtra(Key.USER_NAME, userName);
		startActivity(intent);
	}
	
	/**
	 * Runs on the UI thread after the request succeeds and reads everything from User.partner, so
	 * it must not run before that data is in place.
	 */
	private void initFields() {
		acPartnerProfileTxtUsername.setText(User.partner.username);
		acPartnerProfileTxtLocation.setText(User.partner.location);
		acPartnerProfileTxtSexAndAge.setText(User.partner.getSex() + ", " + User.partner.age);
		// Three cases choose the check-in label. A non-empty venue name wins; otherwise a
		// non-empty location is shown as the hometown; otherwise the label reads "Not Telling".
		// For example, venue_name "" and location "Springfield" give " Checked in @: Not telling
		// (Hometown: Springfield)".
		if(User.partner.venue_name != null && User.partner.venue_name.length()>0) {
			acPartnerProfileBtnCheckIn.setText("Checked in @: " + User.partner.venue_name);
		}
		else if(User.partner.location.length()>0) {
			acPartnerProfileBtnCheckIn.setText(" Checked in @: Not telling (Hometown: "+User.partner.location + ")");
		}
		else {
			acPartnerProfileBtnCheckIn.setText("Checked in @: Not Telling");
		}		
		// The gallery adapter was built in onCreate before the data arrived, so it is filled from
		// the same partner object here and told to redraw.
		adapter.init(User.partner);
		adapter.notifyDataSetChanged();
	}
	
	private AbstractWebHandler handler = new AbstractWebHandler() {
		@Override
		public void onSuccess() {
			Log.v("Info about user reseived success.");
			// The web callbacks may arrive off the main thread, so dialog and view work is posted
			// through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dlgProgress.dismiss();
					initFields();
				}
			});			
		}
		@Override
		public void onError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dlgProgress.dismiss();					
				}
			});			
		}
	};
}
