/*
 * Calls the WebRequest methods that no screen test reaches, against the test server, and checks
 * their effects through the shared data lists, DataHolder and the replies the parsers log. Calls
 * with a null handler finish before they return, so a test can read results right after. posted()
 * covers the multipart calls, which answer through an android Handler. Several tests sign in two
 * users and then put the first user's token back into DataHolder to act as that user again.
 */
package com.weldafen.loco.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.Chatter;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Message;
import com.weldafen.loco.data.User;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.data.parsers.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

/** The requests that no screen makes, called as the app calls them, as a signed-in user. */
public class WebRequestTest extends ServerTestBase {

	/** The reply that the parser logged last. */
	private static JSONObject logged(Class<?> parser) throws Exception {
		// Parsers log each reply under their simple name plus .process(); the last entry is taken,
		// so this must run right after the request, and it fails with an index error if the parser
		// logged nothing.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(parser.getSimpleName() + ".process()");
		return new JSONObject(logs.get(logs.size() - 1).msg);
	}

	/** Runs a multipart request and returns the reply handed to its Handler. */
	private static JSONObject posted(Consumer<Handler> request) throws Exception {
		// The reply arrives as msg.obj on the Handler; the array carries it out of the anonymous
		// class and waitUntil blocks until it is set.
		final String[] reply = new String[1];
		request.accept(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				reply[0] = String.valueOf(msg.obj);
			}
		});
		waitUntil(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}

	/** Signs a new user in and returns its id. */
	private static String signIn(String name, String sex) throws Exception {
		signedIn(name, sex);
		// signedIn leaves the new user in DataHolder, and its user_id is returned as text for the
		// calls that take a user id.
		return String.valueOf(DataHolder.get().user.user_id);
	}

	/** Adds a venue as the map does, finds it as the check-in screen does and checks in there. */
	private static Venue checkIn(String name) {
		// The venue list is searched by the unique name just added, so index 0 is that venue and
		// checkIn(0) checks in there.
		WebRequest.addVenue("10", "bar", "50.45", "30.52", name, "en", null);
		WebRequest.getListVenues("50.45", "30.52", "bar", name, "", null);
		WebRequest.checkIn(0, null);
		return Venue.venues.get(0);
	}

	@Test
	public void aHandlersReplyIsParsedOnItsThreadRightBeforeOnSuccess() throws Exception {
		signedIn("Nina", "F");
		String pier = "Pier" + System.nanoTime();
		checkIn(pier);
		final List<Venue> seen = new ArrayList<Venue>();
		// The main looper is drained first, so only work posted by the request below is queued
		// when it is checked.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idle();
		Venue.venues.clear();
		WebRequest.getListVenues("50.45", "30.52", "bar", pier, "", new AbstractWebHandler() {
			@Override
			public void onSuccess() {
				seen.addAll(Venue.venues);
			}

			@Override
			public void onError() {
			}
		});
		// Waits up to about ten seconds for the request to post work to the main looper; the
		// still-empty list shows that parsing waits for that work, and idling it fills
		// Venue.venues just before onSuccess copies them.
		for (int i = 0; i < 1000 && main.isIdle(); i++) Thread.sleep(10);
		assertTrue(Venue.venues.isEmpty());
		main.idle();
		assertEquals(pier, seen.get(0).name);
	}

	@Test
	public void signUpSendsTheFacebookId() throws Exception {
		// The seventh argument is the Facebook id, and the created user must come back with it as
		// fb_id.
		JSONObject created = posted(h -> WebRequest.createUser("Fedir", "fedir" + System.nanoTime() + "@test.example",
				"secret", "M", "Kyiv", "01/02/1990", "100000000000001", "", null, h));
		assertEquals("100000000000001", created.getJSONObject("user").getString("fb_id"));
	}

	@Test
	public void winksAreSentListedAcceptedAndDeclined() throws Exception {
		String lena = signIn("Lena", "F");
		String lenaToken = DataHolder.get().token;
		signIn("Petro", "M");
		// As Petro, two winks go to Lena, and each id is read from the send parser's logged reply
		// right after its call.
		assertTrue(WebRequest.getSendWink("hey", lena));
		String first = logged(PrsSendWink.class).getString("wink_id");
		WebRequest.getSendWink("again", lena);
		String second = logged(PrsSendWink.class).getString("wink_id");

		// With Lena's token back, one wink is accepted and the other declined, and the list must
		// return them in sending order with those statuses.
		DataHolder.get().token = lenaToken;
		assertTrue(WebRequest.getAcceptWink(first));
		assertTrue(WebRequest.getDeclineWink(second));
		assertTrue(WebRequest.getListWinks());
		JSONArray winks = logged(PrsListWinks.class).getJSONArray("winks");
		assertEquals(2, winks.length());
		assertEquals("hey accepted Petro", winks.getJSONObject(0).getString("message") + " "
				+ winks.getJSONObject(0).getString("status") + " " + winks.getJSONObject(0).getString("from_username"));
		assertEquals("again declined", winks.getJSONObject(1).getString("message") + " "
				+ winks.getJSONObject(1).getString("status"));
	}

	@Test
	public void securityQuestionsAndVerificationEmail() throws Exception {
		// The email that signedIn returns is the one the verification reply must echo.
		String email = signedIn("Dana", "F");
		// The parsers only log the reply, the server's validation errors included.
		WebRequest.getSequrityQuestion();
		assertEquals("No security question set", logged(PrsSequrityQuestion.class).getString("errorMsg"));
		WebRequest.createSequrityQuestion();
		assertEquals("Missing field: question", logged(PrsCreateSequrityQuestion.class).getString("errorMsg"));
		WebRequest.verifySequrityQuestion();
		assertEquals("Missing field: answer", logged(PrsVerifySequrityQuestion.class).getString("errorMsg"));
		assertTrue(WebRequest.resendVerificationEmail());
		assertEquals(email, logged(PrsResendVerificationEmail.class).getString("email"));
	}

	@Test
	public void profileImagesAndVenueLookups() throws Exception {
		String vera = signIn("Vera", "F");
		String name = "Pub" + System.nanoTime();
		Venue venue = checkIn(name);
		signIn("Max", "M");
		// Vera (F) and Max (M) both check in at the same new venue, so its details count one male
		// and one female.
		checkIn(name);

		// Max, now signed in, has one profile image served under the server's images path, and
		// clearing leaves none.
		assertTrue(WebRequest.getProfileImages());
		JSONArray images = logged(PrsProfileImages.class).getJSONArray("images");
		assertEquals(1, images.length());
		assertTrue(images.getJSONObject(0).getString("image_url").startsWith(Urls.getServerRoot() + "/images/"));
		WebRequest.clearProfileImage();
		assertEquals(0, logged(PrsClearProfileImage.class).getJSONArray("images").length());

		assertTrue(WebRequest.getVenueDetails(venue.reference));
		JSONObject details = logged(PrsVenueDetails.class).getJSONObject("result");
		assertEquals(name + " 1 1", details.getString("name") + " " + details.getInt("males") + " " + details.getInt("females"));
		WebRequest.getCurrentVenue(null);
		assertEquals(venue.venue_id, logged(PrsCurrentVenue.class).getJSONObject("venue").getString("venue_id"));
		assertTrue(WebRequest.getListVenueUsers(venue, null));
		// The venue's users are listed with Vera first, and getVenueUser then fills User.partner
		// with her name and venue.
		assertEquals(2, User.venueUsers.size());
		assertEquals("Vera", User.venueUsers.get(0).username);
		assertTrue(WebRequest.getVenueUser(vera, null));
		assertEquals("Vera", User.partner.username);
		assertEquals(name, User.partner.venue_name);
	}

	@Test
	public void chatAndChatterExtras() throws Exception {
		String olga = signIn("Olga", "F");
		String olgaToken = DataHolder.get().token;
		checkIn("Cafe" + System.nanoTime());
		// Ivan sends Olga one text message and then uploads a chat image whose reply must echo the
		// caption and an image_url under the server's images path.
		String ivan = signIn("Ivan", "M");
		posted(h -> WebRequest.sendChatMessage(null, "hello", olga, h));
		JSONObject upload = posted(h -> WebRequest.getUploadChatImage(
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "look", h));
		assertTrue(upload.getString("image_url").startsWith(Urls.getServerRoot() + "/images/"));
		assertEquals("look", upload.getString("message"));

		// Back as Olga, the total and the per-chat unread counts are both 1, the chat is keyed by
		// Ivan's id, and getGetChats returns his hello.
		DataHolder.get().token = olgaToken;
		assertTrue(WebRequest.getTotalUnreadCountChatMessages(null));
		assertEquals(1, DataHolder.get().totalUnreadMessages);
		assertTrue(WebRequest.getUnreadCountChatsMessages(null));
		JSONObject chat = logged(PrsUnreadMessagesCount.class).getJSONArray("chats").getJSONObject(0);
		assertEquals(ivan + " 1", chat.getString("userId") + " " + chat.getInt("unreadMessagesCount"));
		assertTrue(WebRequest.getGetChats(null));
		List<Message> messages = Message.getAndCopyMessages();
		assertEquals(1, messages.size());
		assertEquals(ivan + " hello", messages.get(0).userId + " " + messages.get(0).message);

		JSONObject post = posted(h -> WebRequest.sendVenueChatter(null, "hi all", h));
		JSONObject next = posted(h -> WebRequest.sendVenueChatter(null, "second", h));
		// Given the second post's id as last_chatter_id, the list starts with the earlier hi all;
		// with an empty id the newest post, second, comes first.
		assertTrue(WebRequest.getListVenueChatter(next.getString("chatter_id"), "", "", "", "false", null));
		assertEquals("hi all", Chatter.chatters.get(0).message);
		assertTrue(WebRequest.getListVenueChatter("", "", "", "", "false", null));
		assertEquals("second", Chatter.chatters.get(0).message);
		// Flagging the first post once gives a flag count of 1.
		assertTrue(WebRequest.getFlagVenueChatter(post.getString("chatter_id")));
		assertEquals(1, logged(PrsFlagVenueChatter.class).getInt("flags"));
		// Olga, whose token is in use, ejects her own id, and getUserState afterwards shows she is
		// no longer checked in.
		WebRequest.getEjectUser(olga);
		assertEquals(olga, logged(PrsEjectUser.class).getString("user_id"));
		WebRequest.getUserState(null);
		assertFalse(DataHolder.get().isCheckIn);
	}
}
