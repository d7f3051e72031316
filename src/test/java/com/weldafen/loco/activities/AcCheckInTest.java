/*
 * Tests the check-in screen, with locations that Robolectric's LocationManager reports to
 * SrvLocation. A fix is set near three new venues: a near bar, a gym at the same spot, and a bar
 * one degree north. Only the near bar must be listed, with no people and the plain pin. Tapping it
 * checks in, which the server's user state confirms. A second opening then shows one person and
 * the checked-in pin. Once the service is destroyed, later fixes no longer change its static
 * coordinates.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class AcCheckInTest extends ServerTestBase {

	/** Starts SrvLocation as AcMain does and lets LocationManager report a fix there. */
	public static ServiceController<SrvLocation> fixAt(double lat, double lng) {
		// The service is created before the fix is simulated, so it is already in place when the
		// fix arrives.
		ServiceController<SrvLocation> service = Robolectric.buildService(SrvLocation.class).create();
		fix(lat, lng);
		return service;
	}

	private static void fix(double lat, double lng) {
		// Advances the main looper by two seconds first, so anything the service schedules when it
		// starts runs before the fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Stamped with the current wall and elapsed times, as a live GPS reading would be.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the location callbacks queued on the main looper, so the static fields are updated
		// when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNearVenuesOfSelectedTypesAndChecksIn() throws Exception {
		signedIn("Cal", "M");
		// A random latitude in [20, 30) makes this run's venues unlikely to overlap venues already
		// stored on the server.
		double lat = 20 + Math.random() * 10;
		ServiceController<SrvLocation> service = fixAt(lat, 40);
		assertEquals(lat, SrvLocation.latitude, 1e-9);
		assertEquals(40, SrvLocation.longtitude, 1e-9);
		assertEquals(lat, SrvLocation.location.getLatitude(), 1e-9);
		// The near bar sits 0.001° east of the fix. The gym sits at the fix but is of another
		// type, and the far bar is 1° north. The single expected row shows that both type and
		// distance filter the list.
		WebRequest.addVenue("5", "bar", "" + lat, "40.001", "Cal bar", "en", null);
		WebRequest.addVenue("5", "gym", "" + lat, "40", "Cal gym", "en", null);
		WebRequest.addVenue("5", "bar", "" + (lat + 1), "40", "Cal far bar", "en", null);
		AcCheckIn screen = Robolectric.buildActivity(AcCheckIn.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.acCheckinListView);
		waitUntil(() -> list.getCount() == 1 && row(list).equals("Cal bar 0 " + R.drawable.ic_pin));
		list.performItemClick(null, 0, 0);
		waitUntil(() -> screen.isFinishing());
		assertEquals("You check in Cal bar", ShadowToast.getTextOfLatestToast());
		// Cleared so that only the server's answer to getUserState can set it again.
		DataHolder.get().isCheckIn = false;
		WebRequest.getUserState(null);
		assertTrue(DataHolder.get().isCheckIn);
		assertEquals("Cal bar", DataHolder.get().venueName);
		ListView again = (ListView) Robolectric.buildActivity(AcCheckIn.class).setup().get().findViewById(R.id.acCheckinListView);
		waitUntil(() -> again.getCount() == 1 && row(again).equals("Cal bar 1 " + R.drawable.ic_pin_checkin));
		service.destroy();
		// The service is already destroyed, so this fix at (1, 2) must leave the longitude at 40.
		fix(1, 2);
		assertEquals(40, SrvLocation.longtitude, 1e-9);
	}

	/** Name, people there and pin of the first row. */
	private static String row(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		ImageView pin = (ImageView) row.findViewById(R.id.adtListVenueImgDistance);
		return ((TextView) row.findViewById(R.id.adtListVenueTxtLocation)).getText() + " "
				+ ((TextView) row.findViewById(R.id.adtListVenueTxtCount)).getText() + " " + shadowOf(pin.getDrawable()).getCreatedFromResId();
	}
}
