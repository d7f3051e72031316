/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Request: only the "me" request. The Graph API
 * is an outside service; the stand-in answers with the stand-in person whose id the session's
 * token carries (plain test-person values), delivered later on the main thread as the SDK's
 * asynchronous requests are. Without an opened session the answer has no graph object.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session			session;
	private final GraphUserCallback	callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Returns nothing here, whereas the SDK's executeAsync returns the RequestAsyncTask it starts.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = me();
				if (callback != null) {
					callback.onCompleted(user, new Response(user));
				}
			}
		});
	}

	private GraphUser me() {
		if (session == null || !session.isOpened() || session.getAccessToken() == null) {
			return null;
		}
		String token = session.getAccessToken();
		String id = token.startsWith(Session.TOKEN_PREFIX) ? token.substring(Session.TOKEN_PREFIX.length()) : token;
		final JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", "Test Person");
			json.put("first_name", "Test");
			json.put("last_name", "Person");
			json.put("username", "test.person." + id);
			json.put("gender", "male");
			json.put("birthday", "01/01/1990");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new GraphUser() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}
