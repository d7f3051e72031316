/*
 * Checks the value rules of the data classes. Fields that hold "null" or a URL other than http(s)
 * become empty strings; the location-filter query joins the selected types; DataHolder's saved
 * login is read back by init, and clear wipes memory, stored settings and the Facebook session.
 * The data classes are fed JSON directly, and LocationFilter's shared selection is restored
 * afterwards.
 */
package com.weldafen.loco.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.Session;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.managers.FbManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import ua.at.tsvetkov.application.AppConfig;

/** Value rules of the data classes and DataHolder's stored state. */
public class DataRulesTest extends ServerTestBase {

	@Test
	public void nullTextsAndNonHttpUrlsBecomeEmpty() throws Exception {
		// The true flag builds the brief form of User, from the fields of a list entry.
		User brief = new User(new JSONObject("{numImages:0,profile_image_url:'null',username:'a',user_id:1}"), true);
		assertEquals("", brief.profile_image_url);
		User full = new User(new JSONObject("{sex:'F',location:'',username:'a',email:'',age:'',dob:'',"
				+ "image_url:['http://x/1.jpg','null','/2.jpg','https://x/3.jpg'],venue_id:'',venue_name:'null',"
				+ "reference:'',user_id:1,tagline:'null',primary:'null'}"), false);
		// Only http and https URLs stay: 'null' and the relative '/2.jpg' are dropped, and the
		// order is kept.
		assertEquals(Arrays.asList("http://x/1.jpg", "https://x/3.jpg"), full.images);
		// "||" means all three fields are empty.
		assertEquals("||", full.venue_name + "|" + full.tagline + "|" + full.primary);

		Chatter chatter = new Chatter(new JSONObject("{chatter_id:1,user_id:2,message:'null',image_url:'/i.jpg',"
				+ "timestamp:'',username:'a',profile_image_url:'null',time_posted:'',image_height:0,image_width:0}"));
		// The relative image URL and the texts that say 'null' all come out empty.
		assertEquals("||", chatter.message + "|" + chatter.image_url + "|" + chatter.profile_image_url);
		chatter = new Chatter(new JSONObject("{chatter_id:1,user_id:2,message:'hi',image_url:'http://x/i.jpg',"
				+ "timestamp:'',username:'a',profile_image_url:'https://x/p.jpg',time_posted:'',image_height:0,image_width:0}"));
		assertEquals("hi|http://x/i.jpg|https://x/p.jpg", chatter.message + "|" + chatter.image_url + "|" + chatter.profile_image_url);

		Message message = new Message(new JSONObject("{messageId:'1',userId:2,message:'m',image_url:'null',"
				+ "userImageUrl:'ftp://x',timestamp:''}"));
		// An ftp URL is dropped just as 'null' is.
		assertEquals("|", message.imageUrl + "|" + message.userImageUrl);
		message = new Message(new JSONObject("{messageId:'1',userId:2,message:'m',image_url:'http://x/i.jpg',"
				+ "userImageUrl:'http://x/u.jpg',timestamp:''}"));
		assertEquals("http://x/i.jpg|http://x/u.jpg", message.imageUrl + "|" + message.userImageUrl);
	}

	@Test
	public void filtersStringJoinsTheSelectedTypes() {
		// The default types, joined by %7C, which is the URL-encoded '|'.
		assertEquals("bar%7Ccafe%7Cmovie_theater%7Cnight_club%7Crestaurant", LocationFilter.getFiltersString());
		try {
			for (LocationFilter filter : LocationFilter.values()) {
				filter.setSelected(false);
			}
			assertEquals("", LocationFilter.getFiltersString());
			LocationFilter.GYM.setSelected(true);
			assertEquals("gym", LocationFilter.getFiltersString());
		} finally {
			// LocationFilter's selection is shared by the whole run, so the five default types are
			// selected again even if an assert fails.
			for (LocationFilter filter : LocationFilter.values()) {
				filter.setSelected(Arrays.asList(LocationFilter.BAR, LocationFilter.CAFE, LocationFilter.MOVIE_THEATER,
						LocationFilter.NIGHT_CLUB, LocationFilter.RESTAURANT).contains(filter));
			}
		}
	}

	@Test
	public void savedLoginIsReadBackByInit() {
		DataHolder saved = DataHolder.get();
		saved.token = "tok";
		saved.user.email = "a@b.example";
		saved.password = "pw";
		saved.fbAccessToken = "fb";
		saved.save();
		// A new holder with nothing set. init alone must bring back all four values that save
		// stored.
		DataHolder read = new DataHolder();
		read.init();
		assertEquals("tok a@b.example pw fb", read.token + " " + read.user.email + " " + read.password + " " + read.fbAccessToken);
	}

	@Test
	public void clearWipesStateSettingsAndFacebookSession() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens a Facebook session, so clear can be checked to close it.
		new FbManager(activity, null, (session, state, e) -> { }).login();
		Session session = Session.getActiveSession();
		assertTrue(session.isOpened());
		DataHolder holder = DataHolder.get();
		holder.token = "tok";
		holder.fbAccessToken = session.getAccessToken();
		holder.user.email = "a@b.example";
		holder.setLogin(true);
		holder.isCheckIn = true;
		holder.errorMsg = "old";
		holder.save();

		holder.clear();
		assertEquals("", holder.token + holder.fbAccessToken + holder.user.email + holder.errorMsg);
		assertFalse(holder.isLogin() || holder.isCheckIn);
		// The stored settings are emptied as well as the fields.
		assertEquals("", AppConfig.getString("USER_TOKEN") + AppConfig.getString("USER_EMAIL"));
		assertTrue(session.isClosed());
		// A new Session finds no token, so clear also removed the token that sessions load when
		// they are made.
		assertNull(new Session(activity).getAccessToken());
	}
}
