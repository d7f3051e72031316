/*
 * Process-wide holder for the signed-in user's session state: auth token, Facebook token, check-in
 * venue, last error and the current User. get() lazily creates the single instance. init() loads
 * token, email, password and Facebook token from AppConfig settings, and save() writes those same
 * four back and persists them. clear() wipes state and settings on logout. isRegistered treats any
 * non-empty token as registered, so init must run first for it to reflect stored settings.
 */
package com.weldafen.loco.data;

import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.application.AppConfig;

import com.weldafen.loco.Key;

public class DataHolder {
    private static DataHolder instance;

    //user data section
    public String token = "";
    public String fbAccessToken = "";
    public boolean isCheckIn = false;
    public String venueName = "";
    public String errorCode = "";
    public String errorMsg = "";
    public boolean isPasswordChanged = false;
    public User user = new User();
    public String password = "";
    public String venueId = "";
    public int venueCheckInId;

    public int totalUnreadMessages = 0;

    private boolean isLogin = false;

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each creating a holder.
     */
    public static DataHolder get() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the full profile form, not the short venue form, then persists AppConfig; the user's
     * email reaches settings only through save().
     */
    public User createUser(JSONObject user) throws JSONException {
    	this.user = new User(user, false);
    	AppConfig.save();
    	return this.user;
    }
    
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Resets in-memory state, wipes and persists stored settings, then closes the active Facebook
     * session, if there is one. password, venueId and venueCheckInId are left unchanged.
     */
    public void clear() {
        //user data section
        user = new User();
        isLogin = false;
        token = "";
        fbAccessToken = "";
        isCheckIn = false;
        venueName = "";
        errorCode = "";
        errorMsg = "";
        isPasswordChanged = false;

        // Saving right after clearing persists the empty settings instead of only emptying them in
        // memory.
        AppConfig.clear();
        AppConfig.save();
        Session session = Session.getActiveSession();
        if (session != null)
            session.closeAndClearTokenInformation();
    }

    public void init(){
        token = AppConfig.getString(Key.USER_TOKEN);
        user.email = AppConfig.getString(Key.USER_EMAIL);
        password = AppConfig.getString(Key.USER_PASSWORD);
        fbAccessToken = AppConfig.getString(Key.USER_FB_TOKEN);
    }

    public void save(){
        AppConfig.putSetting(Key.USER_TOKEN, token);
        AppConfig.putSetting(Key.USER_EMAIL, user.email);
        AppConfig.putSetting(Key.USER_PASSWORD, password);
        AppConfig.putSetting(Key.USER_FB_TOKEN, fbAccessToken);

        AppConfig.save();
    }

    public boolean isRegistered() {
        return !this.token.isEmpty();
    }
}
