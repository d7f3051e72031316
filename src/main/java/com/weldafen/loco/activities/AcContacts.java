/*
 * Invites friends by SMS. The list shows contacts through AdtContacts. Ok sends one text to each
 * phone number the adapter returns, then closes. Cancel just closes. Unlike the other screens, it
 * extends ActionBarActivity directly, so it gets the support action bar through
 * getSupportActionBar.
 */
package com.weldafen.loco.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtContacts;
import com.weldafen.loco.data.DataHolder;


public class AcContacts extends ActionBarActivity implements View.OnClickListener {

	private ListView acContactsList;
	private AdtContacts adapter;
	private Button acContactsBtnCancel;
	private Button acContactsBtnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_contacts);
		getSupportActionBar().setSubtitle("Invite friends from your Contacts");

		acContactsList = (ListView) findViewById(R.id.acContactsList);
		acContactsBtnCancel = (Button) findViewById(R.id.acContactsBtnCancel);
		acContactsBtnOk = (Button) findViewById(R.id.acContactsBtnOk);
		
		acContactsBtnCancel.setOnClickListener(this);
		acContactsBtnOk.setOnClickListener(this);
		
		adapter = new AdtContacts(this);
		acContactsList.setAdapter(adapter);
		
	}
	
	@Override
	protected void onResume() {
		// Reloaded on every resume, so contact changes made while the screen was away show up on
		// return.
		adapter.initData();
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acContactsBtnCancel:
			finish();
			break;
		case R.id.acContactsBtnOk:
			sendSms();
			break;

		default:
			break;
		}
	}
	
	private void sendSms() {
		SmsManager sms = SmsManager.getDefault();
		for (String phone : adapter.getPhones()) {
			// The invite text is built from a string resource plus the current user's username, so
			// the same message goes to everyone.
			String msg = String.format(getString(R.string.sms_invite_message),DataHolder.get().user.username);
			// No sent or delivery intents are given, so whether each message went through is not
			// tracked.
			sms.sendTextMessage(phone, null, msg, null, null);
		}
		// Closes even when no phones are returned; in that case nothing is sent.
		finish();
	}
}
