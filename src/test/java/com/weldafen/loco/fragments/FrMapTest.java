/*
 * Runs the map tab against the test server. Two users of each sex check in at a random place, then
 * the test adds a venue, leaves and returns to the tab, filters by text and by type, and checks
 * out. pins() gives the venue list as "name males females", joined by commas, and every step waits
 * until that string matches. The @After method puts back the filter text and BAR selection, which
 * are shared and changed here.
 */
package com.weldafen.loco.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.activities.AcCheckInTest;
import com.weldafen.loco.activities.AcMain;
import com.weldafen.loco.activities.AcMainTest;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Filter;
import com.weldafen.loco.data.LocationFilter;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.webservice.WebRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FrMapTest extends ServerTestBase {

	@After
	public void defaultFilter() {
		Filter.getInstance().mapText = "";
		LocationFilter.BAR.setSelected(true);
	}

	@Test
	public void pinsCountsFiltersNewVenueAndCheckOut() throws Exception {
		// A random latitude near 70, so venues left on the server by other runs are not near this
		// spot.
		double lat = 70 + Math.random();
		AcCheckInTest.fixAt(lat, 10);
		signedIn("Fay", "F");
		// One female and one male check-in at the same venue give "Moon bar 1 1".
		AcMainTest.checkIn("Moon bar", lat, 10.001);
		signedIn("Max", "M");
		AcMainTest.checkIn("Moon bar", lat, 10.001);
		// Refreshes Max's check-in state, so the map shows the banner for Moon bar.
		WebRequest.getUserState(null);
		AcMain main = AcMainTest.main(2);
		View view = main.currentFragment.getView();
		waitUntil(() -> "Moon bar 1 1".equals(pins()));
		assertEquals(View.VISIBLE, view.findViewById(R.id.frMapFrameLayoutCheckIn).getVisibility());
		assertEquals("Moon bar", ((TextView) view.findViewById(R.id.frMapTxtChecInLocation)).getText().toString());

		((TextView) view.findViewById(R.id.frMapTxtNewLocation)).setText("Sun cafe");
		view.findViewById(R.id.frMapImgAddNew).performClick();
		// Picks the sixth entry of the venue-type dialog. The venue is then created and pinned
		// with no people: "Sun cafe 0 0".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		waitUntil(() -> "Sun cafe 0 0, Moon bar 1 1".equals(pins()));
		assertEquals("New location\"Sun cafe\" was added.", ShadowToast.getTextOfLatestToast());

		main.getSupportActionBar().getTabAt(0).select();
		waitUntil(() -> true);
		main.getSupportActionBar().getTabAt(2).select();
		// The list is emptied after returning to the tab, so the pins below must come from a fresh
		// load.
		Venue.venues.clear();
		waitUntil(() -> "Sun cafe 0 0, Moon bar 1 1".equals(pins()));
		view = main.currentFragment.getView();
		// The map's child fragment is still attached after the tab switch.
		assertTrue(main.currentFragment.getChildFragmentManager().findFragmentById(R.id.frMap).isAdded());

		AcMainTest.menu(main, "MENU_FILTER");
		View banner = view.findViewById(R.id.frMapFrameLayoutCheckIn);
		// Opening the filter hides the check-in banner.
		assertEquals(View.GONE, banner.getVisibility());
		((EditText) view.findViewById(R.id.frMapEdtSearchString)).setText("moon");
		view.findViewById(R.id.frMapBtnApplayFilters).performClick();
		// "moon" matches only Moon bar, and applying the filter brings the banner back.
		waitUntil(() -> "Moon bar 1 1".equals(pins()));
		assertEquals(View.VISIBLE, banner.getVisibility());
		AcMainTest.menu(main, "MENU_FILTER");
		GridView types = (GridView) view.findViewById(R.id.frMapGridViewFilters);
		// Toggles the type checkbox at grid position 2. With empty text, only Sun cafe then stays
		// pinned.
		types.getAdapter().getView(2, null, types).findViewById(R.id.adtFiltersCheckBox).performClick();
		((EditText) view.findViewById(R.id.frMapEdtSearchString)).setText("");
		view.findViewById(R.id.frMapBtnApplayFilters).performClick();
		waitUntil(() -> "Sun cafe 0 0".equals(pins()));

		view.findViewById(R.id.frMapBtnCheckOut).performClick();
		waitUntil(() -> banner.getVisibility() == View.GONE);
		// Asks the server again, so the check-out is confirmed beyond the banner.
		WebRequest.getUserState(null);
		assertFalse(DataHolder.get().isCheckIn);
	}

	/** The venues that the map pins, with their male and female counts. */
	private static String pins() {
		StringBuilder pins = new StringBuilder();
		for (Venue v : Venue.venues) {
			// The separator goes in before every name but the first.
			pins.append(pins.length() > 0 ? ", " : "").append(v.name + " " + v.males + " " + v.females);
		}
		return pins.toString();
	}
}
