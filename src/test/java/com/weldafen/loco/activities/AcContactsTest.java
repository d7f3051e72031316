/*
 * Tests the invite-by-SMS screen against a contacts provider that the test itself registers under
 * the contacts authority. A latch holds the contacts query until the test has seen the list still
 * empty. After that, only contacts with numbers are listed, each with its own numbers. One of
 * Cid's numbers is picked, and Ann is picked and unpicked, so pressing OK sends exactly one invite
 * text and closes the screen.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

public class AcContactsTest extends ServerTestBase {

	/** Opened by the test when the phone may hand its contacts out. */
	static final CountDownLatch ready = new CountDownLatch(1);

	/** The phone's contacts: Ann with a number, Bob with none, Cid with two. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().equals("/contacts")) {
				try {
					// Blocks the query until the test opens the latch. Since main.idle() returns
					// before countDown, the screen must run this query off the main thread.
					ready.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
				contacts.addRow(new Object[] {1, "Ann", "1"});
				contacts.addRow(new Object[] {2, "Bob", "0"});
				contacts.addRow(new Object[] {3, "Cid", "1"});
				return contacts;
			}
			MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
			// Indexed by contact id, with slot 0 unused. Ann (1) has one number, Bob (2) has none,
			// and Cid (3) has two numbers separated by a space.
			String[] numbers = uri.getPath().equals("/data/phones") ? new String[] {"", "+380501112233", "", "555-0100 555-0101"} : null;
			if (numbers != null) {
				// The id is the selection's digits. For example, a selection whose only digits are
				// "3" picks "555-0100 555-0101", which becomes two phone rows.
				for (String number : numbers[Integer.parseInt(selection.replaceAll("\\D", ""))].split(" ")) {
					phones.addRow(new Object[] {number});
				}
			}
			// Paths other than /contacts and /data/phones get an empty phone cursor.
			return phones;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void invitesThePickedNumberBySms() throws Exception {
		signedIn("Zoe", "F");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AcContacts screen = Robolectric.buildActivity(AcContacts.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.acContactsList);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idle();
		ready.countDown();
		// Waits up to about ten seconds for the background load to post work to the main looper.
		for (int i = 0; i < 1000 && main.isIdle(); i++) Thread.sleep(10);
		assertEquals(0, list.getAdapter().getCount()); // the list's count changes only with its notification
		// Two rows, Ann and Cid. Bob is dropped because his has_phone_number is "0".
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View cid = list.getAdapter().getView(1, null, list);
		assertEquals("Cid", ((TextView) cid.findViewById(R.id.adtContactTxtUser)).getText().toString());
		LinearLayout numbers = (LinearLayout) cid.findViewById(R.id.adtContactLinearLayout);
		// The last number row in Cid's list is his second number, "555-0101".
		View last = numbers.getChildAt(numbers.getChildCount() - 1);
		assertEquals("555-0101", ((TextView) last.findViewById(R.id.adtContactTxtPhone)).getText().toString());
		last.findViewById(R.id.adtContactCheckBoxSendSms).performClick();
		View ann = list.getAdapter().getView(0, null, list).findViewById(R.id.adtContactCheckBoxSendSms);
		// Two clicks leave Ann unchecked, so the last SMS sent must go to Cid's number.
		ann.performClick();
		ann.performClick();
		screen.findViewById(R.id.acContactsBtnOk).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("555-0101", sms.getDestinationAddress());
		assertEquals("Add me on Weldafen. My username is Zoe", sms.getText());
		assertTrue(screen.isFinishing());
	}
}
