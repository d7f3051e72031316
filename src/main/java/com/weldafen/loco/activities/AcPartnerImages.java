/*
 * Full-screen swipeable viewer for the partner's profile images. The pager adapter reads the image
 * list held in User.partner and builds one FrPartnerImage per entry, and onCreate jumps to the
 * index passed in the "position" extra. The list must already be filled before this screen opens,
 * because nothing here loads it.
 */
package com.weldafen.loco.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.weldafen.loco.R;
import com.weldafen.loco.data.User;
import com.weldafen.loco.fragments.FrPartnerImage;

import java.util.ArrayList;

public class AcPartnerImages extends AcTemplate {

	private ViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_partner_images);		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		actionBar.setSubtitle("Partner Profile Images");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		pager = (ViewPager)findViewById(R.id.pager);		
		ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);		

		// Falls back to 0, the first image, when the extra is missing; AcPartnerProfile passes the
		// index of the tapped gallery thumbnail.
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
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
			return super.onOptionsItemSelected(item);
		}
	}
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Read once when the adapter is built, so getCount and getItem both index into this same
		 * list object.
		 */
		private final ArrayList<String> images = User.partner.images;
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter drops off-screen pages and asks for them again as the user
			// swipes, so a new fragment is built on each call.
			return new FrPartnerImage(images.get(position));
		}
	}
}
