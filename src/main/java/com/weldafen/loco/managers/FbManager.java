/*
 * All work goes through Session.getActiveSession(), one session shared by the whole process,
 * rather than a session kept in this object. The constructor makes sure such a session exists, so
 * it must run before any other method. login chooses between reporting, opening for read and
 * opening anew from the session's state, while getMyInfo and sendRequestDialog expect it opened.
 * Results reach callers through the stored StatusCallback, a Handler message or a toast.
 */
package com.weldafen.loco.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import ua.at.tsvetkov.util.Log;

/**
 * Keeps the active Facebook session for an activity. The activity forwards onStart, onStop,
 * onSaveInstanceState and onActivityResult, and hears of session changes through its callback.
 */
public class FbManager {

	/**
	 * Used for the OpenRequest in login; sendRequestDialog takes its own activity argument
	 * instead.
	 */
	private Activity				activity;
	private Session.StatusCallback	callback;

	/**
	 * Restores the session saved in savedInstanceState, or makes a new one (with the cached token
	 * if any), when there is no active session or the active one is closed.
	 */
	public FbManager(Activity activity, Bundle savedInstanceState, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;

		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = Session.restoreSession(activity, null, callback, savedInstanceState);
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
		}
	}

	/**
	 * Pair with removeCallback so the same callback object is not registered twice on the active
	 * session.
	 */
	public void addCallback() {
		Session.getActiveSession().addCallback(callback);
	}

	public void removeCallback() {
		Session.getActiveSession().removeCallback(callback);
	}

	public void saveSession(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}

	public void login() {
		login(callback);
	}

	/**
	 * Opens the session; an opened one is reported to the callback at once.
	 */
	public void login(Session.StatusCallback callback) {
		Session session = Session.getActiveSession();
		// Three cases: an opened session is reported at once with no exception; one that is
		// created but not yet opened is opened for read; a closed one is replaced by a new active
		// session opened with the login UI allowed.
		if (session.isOpened()) {
			callback.call(session, session.getState(), null);
		} else if (!session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setCallback(callback));
		} else {
			Session.openActiveSession(activity, true, callback);
		}
	}

	/**
	 * Asks Facebook for the person's own profile; the handler gets the Response as msg.obj.
	 */
	public void getMyInfo(final Handler handler) {
		Session session = Session.getActiveSession();
		// With no open session nothing is sent and the handler never gets a message, so a caller
		// must not wait on one.
		if (session == null || !session.isOpened()) {
			Log.w("Facebook session is not opened");
			return;
		}
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// The Response is passed on even when it carries an error, and the GraphUser
				// argument is dropped, so the receiver checks response.getError() and reads the
				// user from the response itself.
				Message msg = handler.obtainMessage();
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).executeAsync();
	}

	/**
	 * Shows Facebook's request dialog to invite friends with the given message.
	 */
	public void sendRequestDialog(final Activity activity, String message) {
		Bundle params = new Bundle();
		params.putString("message", message);

		WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Only a returned request id counts as sent; an error and a completion
						// without an id are both shown as cancelled.
						if (error != null) {
							Log.w(error.getMessage());
							Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
						} else if (values != null && values.getString("request") != null) {
							Toast.makeText(activity, "Request sent", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		requestsDialog.show();
	}
}
