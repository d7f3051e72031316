/*
 * Shows a swipeable tour of four fixed images with 10 pixels between them in a TourGallery, with
 * action-bar styling that matches the other screens.
 */
package com.weldafen.loco.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtTourGallery;
import com.weldafen.loco.views.TourGallery;

public class AcTour extends ActionBarActivity {
	
	private ActionBar actionBar;
	private TourGallery gallery;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ac_tour);
	    
	    actionBar = getSupportActionBar();
    	actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
	    
	    // The order of this array is the order of the tour pages.
	    Integer[] mImageIds = {
                R.drawable.android_tour_1,
                R.drawable.android_tour_2,
                R.drawable.android_tour_3,
                R.drawable.android_tour_4a
        };
	    
	    gallery = (TourGallery) findViewById(R.id.tourGallery);
        gallery.setSpacing(10);
        // Keeps the scrollbar visible instead of letting it fade.
        gallery.setScrollbarFadingEnabled(false);
        gallery.setAdapter(new AdtTourGallery(this, mImageIds));
        
	}	
	
}
