/*
 * String keys under which user identity, registration, login and UI-state values are stored or
 * passed. Each value equals its field's name, so the keys are distinct as long as the field names
 * are.
 */
package com.weldafen.loco;

public class Key {
	public static final String USER_TOKEN = "USER_TOKEN";
	public static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";
	public static final String PROPERTY_APP_VERSION = "PROPERTY_APP_VERSION";
	
	public static final String USER_ID = "USER_ID";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_EMAIL = "USER_EMAIL";
	
	public static final String USER_FB_TOKEN = "USER_FB_TOKEN";
	public static final String IS_FB_REGISTERED = "IS_FB_REGISTERED";
	
	public static final String USER_PASSWORD = "USER_PASSWORD";
	
	public static final String RECEIVED_NEW_MESSAGE = "RECEIVED_NEW_MESSAGE";
	
	public static final String SHOW_CHAT_TAB = "SHOW_CHAT_TAB";
	
	public static final String VENUE_NUMBER = "VENUE_NUMBER";
	
	public static final String IS_NEED_TO_INVITE_FRIENDS = "IS_NEED_TO_INVITE_FRIENDS";
	
	public static final String IS_SHORT_CUT_ADDED = "IS_SHORT_CUT_ADDED";
}
