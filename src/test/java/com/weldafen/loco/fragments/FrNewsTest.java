/*
 * Drives the news tab of AcMain against the test server: one user posts venue chatter, a second
 * user checks in at the same spot, sees that post, adds a photo message and then narrows the list
 * through the filter panel. The filter state lives in the shared Filter instance and survives
 * between tests, so defaultFilter puts it back after each one. The helpers filter() and posts()
 * both read the view field, which must hold the current tab's view before they run. posts() turns
 * the list adapter's items into their message texts so whole lists can be compared.
 */
package com.weldafen.loco.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.activities.AcCheckIn;
import com.weldafen.loco.activities.AcMain;
import com.weldafen.loco.activities.AcMainTest;
import com.weldafen.loco.data.Chatter;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Filter;
import com.weldafen.loco.webservice.Urls;
import com.weldafen.loco.webservice.WebRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class FrNewsTest extends ServerTestBase {
	/**
	 * The news tab's root view, where filter() looks up its widgets; it is reassigned when the tab
	 * is opened again.
	 */
	private View view;

	@After
	public void defaultFilter() {
		// Every test changes this one Filter instance, so without these assignments the next test
		// would start with the boxes and search text this one left.
		Filter f = Filter.getInstance();
		f.newsText = "";
		f.newsByName = f.newsMale = f.newsFemale = true;
		f.newsHaveImage = false;
	}

	@Test
	public void showsFiltersAndPostsTheVenueChat() throws Exception {
		// A random latitude between 60 and 61 makes it unlikely that earlier runs left chatter at
		// this point, so the list can be compared exactly.
		double lat = 60 + Math.random();
		signedIn("Nia", "F");
		AcMainTest.checkIn("News bar", lat, 20);
		// The one-element array lets the anonymous Handler hand the reply back, and waiting for it
		// means Nia's post is stored before Ned signs in.
		final String[] reply = new String[1];
		WebRequest.sendVenueChatter(null, "hello from Nia", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = "" + msg.obj;
			}
		});
		waitUntil(() -> reply[0] != null);
		signedIn("Ned", "M");
		AcMainTest.checkIn("News bar", lat, 20);
		AcMain main = AcMainTest.main(1);
		view = main.currentFragment.getView();
		ListView list = (ListView) view.findViewById(R.id.frNewsListView);
		// Both conditions are needed: the post shows Ned sees Nia's chatter, and the flag shows
		// his check-in is recorded, since without one the post button asks for a check-in instead,
		// as the second test shows.
		waitUntil(() -> posts(list).equals(asList("hello from Nia")) && DataHolder.get().isCheckIn);

		// Pointing the loco.graph property at a path under the server root makes the Facebook
		// image choice fail, which the wait for the Can't get image log confirms; the photo button
		// must still show a drawable afterwards.
		System.setProperty("loco.graph", Urls.getServerRoot() + "/missing/");
		view.findViewById(R.id.frNewsImgTakePhoto).performClick();
		AlertDialog photoDialog = ShadowAlertDialog.getLatestAlertDialog();
		photoDialog.findViewById(R.id.dlgSelectImageRbFacebook).performClick();
		photoDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Can't get image")));
		assertNotNull(((ImageView) view.findViewById(R.id.frNewsImgTakePhoto)).getDrawable());
		// Request code 1888 with a 4x4 bitmap under the data extra is handed straight to
		// onActivityResult, as a camera result would arrive, so the message posted next carries an
		// image.
		main.onActivityResult(1888, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> true);
		EditText message = (EditText) view.findViewById(R.id.frNewsEdtMessage);
		message.setText("Ned was here");
		view.findViewById(R.id.frNewsImgTakeMessage).performClick();
		waitUntil(() -> posts(list).equals(asList("Ned was here", "hello from Nia")));
		// Index 0 is Ned's post, the newest, which the list shows first; a non-empty image_url
		// shows the bitmap went up with it.
		assertFalse(Chatter.chatters.get(0).image_url.isEmpty());
		assertEquals("", message.getText().toString());

		// Unchecking Male hides Ned's post and leaves Nia's; the box is checked again right after
		// without applying, so the next filter() call applies both changes.
		filter(main, R.id.frNewsCheckBoxMale);
		waitUntil(() -> posts(list).equals(asList("hello from Nia")));
		((CheckBox) view.findViewById(R.id.frNewsCheckBoxMale)).setChecked(true);
		// Have image on, with both sexes shown again, leaves only Ned's photo post.
		filter(main, R.id.frNewsCheckBoxHaveImage);
		waitUntil(() -> posts(list).equals(asList("Ned was here")));
		((EditText) view.findViewById(R.id.frNewsEdtSearchString)).setText("from");
		view.findViewById(R.id.frNewsRadioInMessage).performClick();
		// The text from is now searched in messages and Have image is turned back off, so only
		// hello from Nia matches.
		filter(main, R.id.frNewsCheckBoxHaveImage);
		waitUntil(() -> posts(list).equals(asList("hello from Nia")));

		// the tab opened again loads with the filters that its widgets show
		Chatter.chatters.clear();
		// Reopening tab 1 after clearing the chatters forces a fresh load, which must still apply
		// the filters the widgets hold and give only Nia's post.
		view = AcMainTest.main(1).currentFragment.getView();
		waitUntil(() -> !Chatter.chatters.isEmpty());
		assertEquals(asList("hello from Nia"), posts((ListView) view.findViewById(R.id.frNewsListView)));
		// With the client offline the pull-to-refresh request fails, and the refresh indicator
		// must still stop.
		offline();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.frNewsSwipeRefresh);
		pull(swipe);
		waitUntil(() -> !swipe.isRefreshing());
	}

	@Test
	public void withoutCheckInOffersIt() throws Exception {
		signedIn("Noa", "F");
		AcMain main = AcMainTest.main(1);
		// Without a check-in the post button shows a prompt instead of sending, and the prompt's
		// positive button must start AcCheckIn.
		main.currentFragment.getView().findViewById(R.id.frNewsImgTakeMessage).performClick();
		assertEquals("You need to Check In to get access to the information", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertEquals(AcCheckIn.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the filter panel, toggles the box and applies. */
	private void filter(AcMain main, int box) {
		AcMainTest.menu(main, "MENU_FILTER");
		CheckBox check = (CheckBox) view.findViewById(box);
		// The box is flipped rather than set, so the same call turns a filter on or off depending
		// on its current state.
		check.setChecked(!check.isChecked());
		view.findViewById(R.id.frNewsBtnApplayFilters).performClick();
	}

	private static List<String> posts(ListView list) {
		List<String> posts = new ArrayList<String>();
		// Adapter order is display order, so the result lists the messages as shown, newest first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			posts.add(((Chatter) list.getAdapter().getItem(i)).message);
		}
		return posts;
	}
}
