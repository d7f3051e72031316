/*
 * Checks the query strings that Urls builds for the user, venue and venue-chatter lists, with a
 * fixed token so that only the parameters after it are compared. The expected strings show which
 * arguments are dropped when they are empty, null or not in effect.
 */
package com.weldafen.loco.webservice;

import static org.junit.Assert.assertEquals;

import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;

import org.junit.Test;

/** The queries that Urls builds from the filters. */
public class UrlsTest extends ServerTestBase {

	/** The part of the URL after the token. */
	private static String query(String url) {
		// Adding 8, the length of &token=T, skips past the token, so each test must set the token
		// to T for the marker to be found.
		return url.substring(url.indexOf("&token=T") + 8);
	}

	@Test
	public void listUsersSendsOnlyTheFiltersThatAreSet() {
		DataHolder.get().token = "T";
		assertEquals("&page_index=1&page_size=20&sex=F&ageFrom=18&ageTo=30&search_string=a+b&criteria=byLocation"
				+ "&nearest=true&lat=50.4&lon=30.5&photo=false",
				query(Urls.getListUsersURL2("1", "20", "50.4", "30.5", "F", "18", "30", "a b", "byLocation", "true", false)));
		// Null sex, empty ages and search, byName and an empty nearest leave only paging; with
		// nearest empty the coordinates are left out, and photo true is not sent at all.
		assertEquals("&page_index=2&page_size=10",
				query(Urls.getListUsersURL2("2", "10", "50.4", "0", null, "", "", "", "byName", "", true)));
	}

	@Test
	public void listVenuesAddsNameAndSearchWhenGiven() {
		DataHolder.get().token = "T";
		assertEquals("&location_lat=50.4&location_lng=30.5&types=bar%7Ccafe&name=Pub+%26+Co&search_string=a+b",
				query(Urls.getListVenuesURL("50.4", "30.5", "bar%7Ccafe", "Pub & Co", "a b")));
		// An empty name and a null search are left out, but types is sent even when empty; name is
		// URL-encoded while the types value goes in as given.
		assertEquals("&location_lat=1&location_lng=2&types=", query(Urls.getListVenuesURL("1", "2", "", "", null)));
	}

	@Test
	public void listVenueChatterNeedsCriteriaForSearchAndTrueForImage() {
		DataHolder.get().token = "T";
		assertEquals("&last_chatter_id=7&sex=M&search_string=a+b&criteria=inMessage&image=true&page_size=1000",
				query(Urls.getListVenueChatterURL("7", "M", "a b", "inMessage", "true")));
		// A search string without criteria is dropped, as is image false; page_size 1000 is added
		// in both cases.
		assertEquals("&page_size=1000", query(Urls.getListVenueChatterURL("", "", "a b", "", "false")));
	}
}
