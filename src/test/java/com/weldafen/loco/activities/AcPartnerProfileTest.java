/*
 * Tests the partner profile screen. open() first sets Bob up as the signed-in user: he uploads a
 * photo, adds the bar Club 8 and checks in there. Ann then signs in and views his profile. The
 * tests check the shown details, the two-photo gallery, the message button opening a chat with
 * Bob's id and name, and the photo viewer opening at the tapped photo and keeping its page when
 * recreated.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.WebRequest;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AcPartnerProfileTest extends ServerTestBase {
	/**
	 * Set by open(), then compared with the extras of the chat intent.
	 */
	private int bobId;

	/** Bob (two photos, checked in at Club 8) is shown to Ann, who is signed in. */
	private AcPartnerProfile open() throws Exception {
		signedIn("Bob", "M");
		bobId = DataHolder.get().user.user_id;
		Object[] reply = new Object[1];
		// Bob uploads a 6x6 bitmap, and his gallery then counts two photos. The handler's reply,
		// as a string, ends the wait.
		WebRequest.uploadProfileImage(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = "" + msg.obj;
			}
		});
		waitUntil(() -> reply[0] != null);
		WebRequest.addVenue("10", "bar", "50.45", "30.52", "Club 8", "en", null);
		// Lists venues with the name Club 8, so index 0 in the check-in below is that bar.
		WebRequest.getListVenues("50.45", "30.52", "", "", "Club 8", null);
		WebRequest.checkIn(0, null);
		signedIn("Ann", "F");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcPartnerProfile.class)
				.putExtra("USER_ID", bobId).putExtra("USER_NAME", "Bob");
		AcPartnerProfile profile = Robolectric.buildActivity(AcPartnerProfile.class, intent).setup().get();
		// The profile loads asynchronously, so the test waits for Bob's name before returning.
		waitUntil(() -> "Bob".equals(text(profile, R.id.acPartnerProfileTxtUsername)));
		return profile;
	}

	private static String text(AcPartnerProfile profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPartnerAndSendsMessage() throws Exception {
		AcPartnerProfile profile = open();
		// Whole years from the birth date given here to today, as Period counts them. Working it
		// out at run time keeps the check true on any day.
		int age = Period.between(LocalDate.of(1990, 1, 2), LocalDate.now()).getYears();
		assertEquals("Kyiv", text(profile, R.id.acPartnerProfileTxtLocation));
		assertEquals("male, " + age, text(profile, R.id.acPartnerProfileTxtSexAndAge));
		assertEquals("Checked in @: Club 8", text(profile, R.id.acPartnerProfileBtnCheckIn));
		assertEquals(2, ((Gallery) profile.findViewById(R.id.acPartnerProfileGallery)).getAdapter().getCount());

		profile.findViewById(R.id.acPartnerProfileBtnSendMessage).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(AcChat.class.getName(), chat.getComponent().getClassName());
		assertEquals(bobId, chat.getIntExtra("USER_ID", 0));
		assertEquals("Bob", chat.getStringExtra("USER_NAME"));
	}

	@Test
	public void galleryTapOpensPhotosAtThatIndex() throws Exception {
		AcPartnerProfile profile = open();
		Gallery gallery = (Gallery) profile.findViewById(R.id.acPartnerProfileGallery);
		// Position 1 is the second photo, so the viewer must open on page 1 of 2.
		gallery.performItemClick(gallery.getChildAt(0), 1, 1);
		ActivityController<AcPartnerImages> images = nextController(profile, AcPartnerImages.class);
		ViewPager pager = (ViewPager) images.get().findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// the phone is turned: the photos' pages are made again by the system
		pager = (ViewPager) images.recreate().get().findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
	}
}
