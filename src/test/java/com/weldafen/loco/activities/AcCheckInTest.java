package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AcCheckInTest extends ServerTestBase {

	/** Starts SrvLocation as AcMain does and lets LocationManager report a fix there. */
	public static void fixAt(double lat, double lng) {
		Robolectric.buildService(SrvLocation.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNearVenuesOfSelectedTypesAndChecksIn() throws Exception {
		signedIn("Cal", "M");
		double lat = 20 + Math.random() * 10;
		fixAt(lat, 40);
		assertEquals(lat, SrvLocation.latitude, 1e-9);
		assertEquals(40, SrvLocation.longtitude, 1e-9);
		WebRequest.addVenue("5", "bar", "" + lat, "40.001", "Cal bar", "en", null);
		WebRequest.addVenue("5", "gym", "" + lat, "40", "Cal gym", "en", null);
		WebRequest.addVenue("5", "bar", "" + (lat + 1), "40", "Cal far bar", "en", null);
		AcCheckIn screen = Robolectric.buildActivity(AcCheckIn.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.acCheckinListView);
		waitUntil(() -> list.getCount() == 1 && row(list).contains("Cal bar"));
		list.performItemClick(null, 0, 0);
		waitUntil(() -> screen.isFinishing());
		assertEquals("You check in Cal bar", ShadowToast.getTextOfLatestToast());
		DataHolder.get().isCheckIn = false;
		WebRequest.getUserState(null);
		assertTrue(DataHolder.get().isCheckIn);
		assertEquals("Cal bar", DataHolder.get().venueName);
	}

	private static String row(ListView list) {
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adtListVenueTxtLocation);
		return name.getText().toString();
	}
}
