/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Session (Facebook sign-in is an outside
 * service and its SDK is not served by any registry). Opening succeeds at once, as if the person
 * approved the app: the session takes the token cached by an earlier opening, or a new one
 * ("fb-token-" + the stand-in person's id). The token stays cached in SharedPreferences until
 * closeAndClearTokenInformation(). Status callbacks are called on the caller's thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	static final String					TOKEN_PREFIX	= "fb-token-";
	static final String					PERSON_ID		= "100000000000001";

	private static final String			PREFS			= "com.facebook.stand_in.Session";
	private static final String			KEY_TOKEN		= "token";
	private static final String			KEY_SAVED_STATE	= "com.facebook.stand_in.Session.state";
	private static final String			KEY_SAVED_TOKEN	= "com.facebook.stand_in.Session.token";

	private static Session				activeSession;

	private final Context				context;
	private final List<StatusCallback>	callbacks		= new ArrayList<StatusCallback>();
	private SessionState				state;
	private String						accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback	callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		accessToken = prefs().getString(KEY_TOKEN, null);
		state = accessToken == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new session the active one and opens it. No one is asked, so without a cached token
	 * the session opens only when allowLoginUI is true.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// Unlike the SDK, which returns null and leaves the active session alone when it cannot
		// open without login UI, this always makes the new session active and returns it, opened
		// or not.
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	/**
	 * Opening a session that is already open just opens it again here, whereas the SDK throws in
	 * that case.
	 */
	public void openForRead(OpenRequest request) {
		if (request != null && request.callback != null) {
			addCallback(request.callback);
		}
		if (accessToken == null) {
			accessToken = TOKEN_PREFIX + PERSON_ID;
		}
		prefs().edit().putString(KEY_TOKEN, accessToken).commit();
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		prefs().edit().remove(KEY_TOKEN).commit();
		accessToken = null;
		setState(SessionState.CLOSED);
	}

	/**
	 * No login activity is started by the stand-in, so no activity result belongs to it.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(KEY_SAVED_STATE, session.state.name());
			bundle.putString(KEY_SAVED_TOKEN, session.accessToken);
		}
	}

	/**
	 * The caching strategy is ignored here, whereas the SDK's restoreSession keeps it to go on
	 * caching the token.
	 */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_SAVED_STATE)) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(KEY_SAVED_STATE));
		session.accessToken = bundle.getString(KEY_SAVED_TOKEN);
		session.addCallback(callback);
		return session;
	}

	private void setState(SessionState newState) {
		state = newState;
		List<StatusCallback> copy;
		synchronized (callbacks) {
			copy = new ArrayList<StatusCallback>(callbacks);
		}
		for (StatusCallback callback : copy) {
			callback.call(this, newState, null);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
