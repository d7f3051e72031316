/*
 * Tests the main screen. It also provides helpers other tests can call: main() opens AcMain on a
 * tab, menu() picks a menu item by title, and checkIn() checks the signed-in user in at a bar. The
 * tests cover loading the user and check-in state, the four tabs and the menu item hidden on
 * Chats, the menu entries that open other screens, the help tour, logout ending the session on the
 * server, and the invite offer shown only on first start.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.facebook.Session;
import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.User;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.fragments.FrChats;
import com.weldafen.loco.fragments.FrMap;
import com.weldafen.loco.fragments.FrNews;
import com.weldafen.loco.fragments.FrPeople;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ua.at.tsvetkov.application.AppConfig;

public class AcMainTest extends ServerTestBase {

	/** AcMain as the sign-in starts it, its first requests answered; tab: 0 People .. 3 Chats. */
	public static AcMain main(int tab) throws Exception {
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		main.getSupportActionBar().getTabAt(tab).select();
		waitUntil(() -> true);
		return main;
	}

	/** Picks the menu item with that title as the action bar would. */
	public static void menu(AcMain main, String title) {
		// Builds the menu as the activity defines it, then selects every item whose title matches.
		// If no title matches, nothing happens.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) main.onOptionsItemSelected(menu.getItem(i));
		}
	}

	/** Checks the signed-in user in at the bar of that name there, added first when it is not. */
	public static void checkIn(String bar, double lat, double lng) {
		// Searches near the point for bars with that name, filling the static Venue.venues. If
		// none are found, it adds the bar and searches again. It then checks in at index 0, so the
		// first venue returned must be the intended bar.
		WebRequest.getListVenues("" + lat, "" + lng, "bar", null, bar, null);
		if (Venue.venues.isEmpty()) {
			WebRequest.addVenue("5", "bar", "" + lat, "" + lng, bar, "en", null);
			WebRequest.getListVenues("" + lat, "" + lng, "bar", null, bar, null);
		}
		WebRequest.checkIn(0, null);
	}

	@Test
	public void loadsUserAndStateWithFourTabsAndMenu() throws Exception {
		signedIn("Mia", "F");
		checkIn("Mia bar", 40 + Math.random(), 30);
		// An empty User forces AcMain to load the user again from the server, which the wait below
		// then watches for.
		DataHolder.get().user = new User();
		AcMain main = main(0);
		waitUntil(() -> "Mia".equals(DataHolder.get().user.username) && DataHolder.get().isCheckIn);
		assertEquals("Mia bar", DataHolder.get().venueName);
		assertEquals(SrvLocation.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		Class<?>[] tabs = {FrPeople.class, FrNews.class, FrMap.class, FrChats.class};
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Goes from 3 down to 0 because tab 0 is already shown, so every selection is a real
		// switch. The menu is built once and its last item is visible on every tab except Chats.
		for (int i = 3; i >= 0; i--) {
			main.getSupportActionBar().getTabAt(i).select();
			waitUntil(() -> true);
			assertEquals(tabs[i], main.currentFragment.getClass());
			assertEquals(i != 3, menu.getItem(menu.size() - 1).isVisible());
		}
		String[] items = {"Profile", "Check In"};
		Class<?>[] screens = {AcProfile.class, AcCheckIn.class};
		for (int i = 0; i < 2; i++) {
			menu(main, items[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void helpShowsTheFourTourImages() throws Exception {
		signedIn("Tia", "F");
		AcMain main = main(0);
		menu(main, "Help");
		Gallery gallery = (Gallery) next(main, AcTour.class).findViewById(R.id.tourGallery);
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(R.drawable.android_tour_4a, gallery.getAdapter().getItem(3));
	}

	@Test
	public void logoutEndsTheSessionOnTheServer() throws Exception {
		signedIn("Leo", "M");
		// Saved first, so that the empty stored token and email checked below are the result of
		// the logout.
		DataHolder.get().save();
		String token = DataHolder.get().token;
		AcMain main = main(0);
		menu(main, "Logout");
		assertEquals(AcLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", DataHolder.get().token);
		assertEquals("", AppConfig.getString("USER_TOKEN"));
		assertEquals("", AppConfig.getString("USER_EMAIL"));
		// The old token is restored locally, and getUser is retried until the server's error
		// mentions the token. This shows the logout request reached the server, even though it
		// finishes after the menu click.
		DataHolder.get().token = token;
		waitUntil(() -> {
			WebRequest.getUser(null);
			return DataHolder.get().errorMsg.contains("token");
		});
	}

	@Test
	public void firstStartOffersInvitesByContactsOrFacebook() throws Exception {
		signedIn("Ivy", "F");
		AcMain main = main(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On the first start AcMain offers invites. The positive button opens AcContacts.
		assertEquals("Invite Friends", dialogMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertEquals(AcContacts.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main, "Invite friends");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing Facebook in the invite dialog opens a Facebook session and then a dialog
		// showing the invite text.
		dialog.findViewById(R.id.dlgInviteFriendsRbFacebook).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> Session.getActiveSession().isOpened());
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("Add me on Weldafen. My username is Ivy", text.getText().toString());
		// A second start must not show the offer again: the latest alert dialog is still the
		// earlier one.
		main(0);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
