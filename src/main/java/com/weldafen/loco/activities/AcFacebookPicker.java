/*
 * Hosts a picker fragment in one frame; the result sent back is RESULT_OK with no data Intent, so
 * nothing about the chosen friends travels in it.
 */
package com.weldafen.loco.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.weldafen.loco.R;

/**
 * Shows Facebook's friend picker; Done closes the screen with RESULT_OK.
 */
public class AcFacebookPicker extends ActionBarActivity {

	private FriendPickerFragment	friendPickerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_facebook_picker);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));

		FragmentManager fm = getSupportFragmentManager();
		// On first creation the fragment is added; after a restart the fragment manager has
		// restored it already, so it is looked up instead of a second copy being added to the same
		// frame.
		if (savedInstanceState == null) {
			friendPickerFragment = new FriendPickerFragment();
			fm.beginTransaction().add(R.id.acFacebookPickerFrame, friendPickerFragment).commit();
		} else {
			friendPickerFragment = (FriendPickerFragment) fm.findFragmentById(R.id.acFacebookPickerFrame);
		}

		// The listener is not part of the saved state, so it is attached on every onCreate, to a
		// new or a restored fragment alike.
		friendPickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
			@Override
			public void onDoneButtonClicked(PickerFragment<?> fragment) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
