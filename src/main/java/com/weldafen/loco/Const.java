/*
 * App-wide constants: menu identifiers, time units, refresh intervals, search criteria keys,
 * request and result codes, and map settings. Most are plain literals; only the time units are
 * derived from each other.
 */
package com.weldafen.loco;

public class Const {
	public static final String CURRENT_EVENT = "2014IIHF";
	public static final String CURRENT_COUNTRY = "1";
	
	
	public static final CharSequence MENU_SETTINGS = "MENU_SETTINGS";
	public static final CharSequence MENU_ADD_VENUE = "MENU_ADD_VENUE";
	public static final CharSequence MENU_FILTER = "MENU_FILTER";
	public static final CharSequence MENU_CHECK_IN = "MENU_CHECK_IN";
	public static final CharSequence MENU_CHECK_OUT = "MENU_CHECK_OUT";
	public static final CharSequence MENU_SEARCH = "MENU_SEARCH";
	public static final CharSequence MENU_REFRESH = "MENU_REFRESH";
	public static final CharSequence MENU_NEW_MESSAGES = "MENU_NEW_MESSAGES";
	/**
	 * The other menu identifiers hold key-like strings, but this one holds readable text.
	 */
	public static final CharSequence MENU_INVITE_FRIENDS = "Invite friends";
	
	/**
	 * Each unit is built on the one before, in milliseconds: MIN is 60,000, HOUR is 3,600,000 and
	 * DAY is 86,400,000. They are long, so a product such as DAY * 30 (2,592,000,000) is computed
	 * in long and does not overflow int.
	 */
	public static final long SEC = 1000;
	public static final long MIN = SEC * 60;
	public static final long HOUR = MIN * 60;
	public static final long DAY = HOUR * 24;
	
	/**
	 * At 1000 ms this equals one SEC; MESSAGES_REFRESH_TIME is 30 SEC.
	 */
	public static final long LOCATION_REFRESH_TIME = 1000;
	public static final long MESSAGES_REFRESH_TIME = 30000;
	public static final float LOCATION_REFRESH_DISTANCE = 100;

	public static final String CRITERIA_BY_NAME = "byName";
	public static final String CRITERIA_BY_LOCATION = "byLocation";
	public static final String CRITERIA_IN_MESSAGE = "inMessage";
	public static final int TIMEOUT = 60000; // 60 seconds in ms
	
	public static final int NEW_VENUE = -10;
	
	public static final int CONTACT_PICKER_RESULT = 10;
	public static final String BROADCAST_MESSAGES_SERVICE = "com.weldafen.loco.services.SrvMessages";
	
	/**
	 * The result codes 5000 and 5001 differ from the request codes 10 and 1000.
	 */
	public static final int RESULT_SUCCESS = 5000;
	public static final int RESULT_WRONG = 5001;
	public static final int ACT_SPLASH_SCREEN_RESULT = 1000;
	public static final long MAP_REFRESH = 1000; //milliseconds
	public static final float MAP_DEFAULT_ZOOM = 16.0f;

	public static final long LOADSCREEN_TIME = 1000;
}
