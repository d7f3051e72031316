/*
 * Feeds every parser the server's JSON directly and checks how each reply changes DataHolder and
 * the shared lists. Error replies set the error fields and clear only the flag that belongs to
 * that parser. Success replies fill token, ids, flags and counts, and a non-numeric or missing
 * count keeps the old value. A list is replaced only once its array has parsed: a reply without
 * the array throws, and the list stays as it was.
 */
package com.weldafen.loco.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.Chat;
import com.weldafen.loco.data.Chatter;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Message;
import com.weldafen.loco.data.User;
import com.weldafen.loco.data.Venue;

import java.util.List;
import java.util.function.Supplier;

import org.json.JSONException;
import org.junit.Test;

import ua.at.tsvetkov.webservices.parsers.AbstractParserJSON;

/** The parsers' success and error branches, fed the server's JSON directly. */
public class ParsersTest extends ServerTestBase {

	@Test
	public void errorRepliesSetErrorFields() throws Exception {
		DataHolder holder = DataHolder.get();
		for (AbstractParserJSON parser : new AbstractParserJSON[] {new PrsLogin(), new PrsFbLogin(), new PrsCreateUser(),
				new PrsChangePassword(), new PrsForgotPassword(), new PrsUser(), new PrsPartner(), new PrsListUsers(),
				new PrsListVenueUsers(), new PrsListVenues(), new PrsListVenueChatter(), new PrsListChats(),
				new PrsChatMessges(), new PrsTotalUnreadMessagesCount(), new PrsVenueCheckin(), new PrsVenueCheckout()}) {
			String name = parser.getClass().getSimpleName();
			// All three flags are set again for each parser, so one parser's clearing cannot carry
			// over to the next.
			holder.setLogin(true);
			holder.isPasswordChanged = true;
			holder.isCheckIn = true;
			// An error reply still counts as processed, so process returns true.
			assertTrue(name, parser.process("{success:false,errorCode:'7',errorMsg:'" + name + "'}"));
			assertEquals(name, "7 " + name, holder.errorCode + " " + holder.errorMsg);
			// Only the login and create-user parsers clear the login flag; the asserts require
			// every other parser to leave it set.
			assertEquals(name, name.matches("Prs(Fb)?Login|PrsCreateUser"), !holder.isLogin());
			assertEquals(name, name.matches("Prs(Change|Forgot)Password"), !holder.isPasswordChanged);
			assertEquals(name, name.equals("PrsVenueCheckout"), !holder.isCheckIn);
		}
		// Empty input is not processed at all, so process returns false.
		assertFalse(new PrsCreateUser().process(""));
	}

	@Test
	public void successRepliesFillDataHolder() throws Exception {
		DataHolder holder = DataHolder.get();
		for (AbstractParserJSON parser : new AbstractParserJSON[] {new PrsLogin(), new PrsFbLogin()}) {
			// Cleared first, so each parser is seen to set the flag itself.
			holder.setLogin(false);
			parser.process("{success:true,auth:{token:'t1',user_id:3}}");
			assertEquals("t1", holder.token);
			assertTrue(holder.isLogin());
		}
		new PrsCreateUser().process("{success:true,user:{user_id:42}}");
		assertEquals(42, holder.user.user_id);
		new PrsChangePassword().process("{success:true}");
		assertTrue(holder.isPasswordChanged);

		PrsUserState state = new PrsUserState();
		state.process("{success:true,result:{checkedIn:true,venue_id:'5',venue_name:'Pub'}}");
		assertEquals("true 5 Pub", holder.isCheckIn + " " + holder.venueId + " " + holder.venueName);
		// Without a venue the state is not checked in.
		state.process("{success:true,result:{checkedIn:false}}");
		assertFalse(holder.isCheckIn);

		PrsTotalUnreadMessagesCount total = new PrsTotalUnreadMessagesCount();
		total.process("{success:true,total:3}");
		assertEquals(3, holder.totalUnreadMessages);
		total.process("{success:true,total:'many'}");
		// 'many' is not a number, so the count stays at 3.
		assertEquals(3, holder.totalUnreadMessages);

		PrsNewMessageCome push = new PrsNewMessageCome();
		String msg = "msg:{user:'Ann',userId:'4',text:'hi',userImageUrl:'',toUserId:2}";
		push.process("{" + msg + "}");
		// A push without totalUnread fills the message's static fields and leaves the count at 3.
		assertEquals("Ann 4 hi 2 3", PrsNewMessageCome.user + " " + PrsNewMessageCome.userId + " " + PrsNewMessageCome.text
				+ " " + PrsNewMessageCome.toUserId + " " + holder.totalUnreadMessages);
		push.process("{totalUnread:'5'," + msg + "}");
		// totalUnread given as the string '5' still sets the count.
		assertEquals(5, holder.totalUnreadMessages);
	}

	@Test
	public void listsAreReplacedOnSuccessAndKeptWhenTheArrayIsMissing() throws Exception {
		String user = "[{user_id:1,username:'a',numImages:0,profile_image_url:''}]";
		Object[][] cases = {
			{new PrsListUsers(), "users:" + user, (Supplier<List<?>>) () -> User.users},
			{new PrsListVenueUsers(), "users:" + user, (Supplier<List<?>>) () -> User.venueUsers},
			{new PrsListVenues(), "results:[{distance:1,vicinity:'v',name:'n',females:0,males:1,venue_id:'1',lat:1,"
					+ "lng:2,reference:'r'}]", (Supplier<List<?>>) () -> Venue.venues},
			{new PrsListVenueChatter(), "results:{chatter:[{chatter_id:1,user_id:1,message:'m',image_url:'',timestamp:'',"
					+ "username:'a',profile_image_url:'',time_posted:'',image_height:0,image_width:0}]}",
					(Supplier<List<?>>) () -> Chatter.chatters},
			{new PrsListChats(), "chats:[{userId:'1',username:'a',imageUrl:'',timestamp:'',unreadMessagesCount:2}]",
					(Supplier<List<?>>) () -> Chat.chats},
			{new PrsChatMessges(), "messages:[{messageId:'1',userId:1,message:'m',image_url:'',userImageUrl:'',"
					+ "timestamp:''}]", (Supplier<List<?>>) Message::getAndCopyMessages}};
		for (Object[] c : cases) {
			AbstractParserJSON parser = (AbstractParserJSON) c[0];
			@SuppressWarnings("unchecked")
			Supplier<List<?>> list = (Supplier<List<?>>) c[2];
			String name = parser.getClass().getSimpleName();
			assertTrue(name, parser.process("{success:true," + c[1] + "}"));
			// A second identical reply still leaves one entry, so the list is replaced, not
			// appended to.
			assertTrue(name, parser.process("{success:true," + c[1] + "}"));
			assertEquals(name, 1, list.get().size());
			try {
				parser.process("{success:true}");
				// Getting here means the missing array did not throw.
				fail(name);
			} catch (JSONException expected) {
				// The failed reply left the list from the earlier success in place.
				assertEquals(name, 1, list.get().size());
			}
		}
	}
}
