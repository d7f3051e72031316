/*
 * Shared base for the app's Robolectric tests. Before each test it makes sure the local ApiServer
 * is running, started only once per JVM, and publishes its address through system properties. It
 * then runs Urls.init again and clears DataHolder's singleton so no user state carries over
 * between tests. The static helpers drive the app: waitUntil pumps the main looper while
 * background requests finish, createUser and signedIn make accounts through the app's own
 * WebRequest, next and nextController follow started activities, and offline, pull and
 * dialogMessage set or read UI and network state.
 */
package com.weldafen.loco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.Urls;
import com.weldafen.loco.webservice.WebRequest;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/** Starts the web service replacement once, points the app at it and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * Base address of the running ApiServer, kept for the whole JVM so later tests reuse the same
	 * server.
	 */
	private static String server;
	/**
	 * Counter built into the generated e-mails so accounts made in one run differ.
	 */
	private static int users;

	@Before
	public void pointAtServer() throws Exception {
		// The class lock keeps two test instances from starting two servers.
		synchronized (ServerTestBase.class) {
			if (server == null) server = ApiServer.start();
		}
		System.setProperty("loco.server", server);
		System.setProperty("loco.graph", server + "/graph/");
		Urls.init();
		// The private static field is set to null by reflection, so each test starts without the
		// previous test's DataHolder object.
		Field instance = DataHolder.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 10,000,000,000 ns is 10 s.
		long end = System.nanoTime() + 10000000000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) throw new AssertionError("timed out");
			// Idling runs the messages that worker threads posted to the main looper, such as
			// parser callbacks; the 10 ms sleep gives those threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle after success runs anything posted together with the message that made the
		// condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates an account on the server through the app's sign-up request; returns its e-mail. */
	public static String createUser(String name, String sex, String dob) throws Exception {
		final Object[] reply = new Object[1];
		// For example the third call gives user3 followed by the current nanoTime and
		// @test.example; counter and time together keep addresses unique.
		String email = "user" + (++users) + System.nanoTime() + "@test.example";
		WebRequest.createUser(name, email, "secret", sex, "Kyiv", dob, null, "hi",
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A null obj is stored as "" so the wait still ends; the reply is then
						// checked as text.
						reply[0] = msg.obj == null ? "" : msg.obj;
					}
				});
		waitUntil(() -> reply[0] != null);
		// Success is judged by the exact substring "success":true in the reply text, so different
		// spacing in the JSON would fail the check.
		if (!reply[0].toString().contains("\"success\":true")) throw new AssertionError(reply[0]);
		return email;
	}

	/** Creates an account and signs it in: DataHolder then holds its token and user. */
	public static String signedIn(String name, String sex) throws Exception {
		String email = createUser(name, sex, "01/02/1990");
		WebRequest.login(email, "secret", null);
		WebRequest.getUser(null);
		return email;
	}

	/** Builds the activity that the given one started last, after checking that it is of that class. */
	public static <T extends Activity> T next(Activity from, Class<T> started) {
		return nextController(from, started).get();
	}

	public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> started) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each call uses up
		// one started activity; when nothing was started it is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		// The new activity gets the very intent the old one sent, so its extras arrive as they
		// would in the app.
		return Robolectric.buildActivity(started, intent).setup();
	}

	/** The phone loses its network. */
	public static void offline() {
		// A null active network makes NetChecker.isNetworkAvailable false, so
		// HttpClientWebParsersJSON requests stop before anything is sent.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** The list is pulled down: the spinner shows and the layout's listener is called. */
	public static void pull(SwipeRefreshLayout swipe) throws Exception {
		// The listener is read from the layout's private field mListener by reflection.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// setRefreshing does not call the listener itself, so it is called right after, as a real
		// pull does both.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert dialog has been shown; otherwise the text of the latest dialog's
		// message view.
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
