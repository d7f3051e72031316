/*
 * Tests the sign-in screen. The screen's own field checks answer in dialogs, in order: email
 * present, email format, then password present. The tests also cover a refusal from the server,
 * automatic sign-in from saved details, Facebook sign-in, and a normal sign-in that saves the
 * email and password and opens the main screen with four tabs.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.weldafen.loco.LocoApplication;
import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.WebRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.at.tsvetkov.application.AppConfig;

public class AcLoginTest extends ServerTestBase {

	@Test
	public void emptyEmailAsksForOne() {
		AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		// Shows that Robolectric runs the app's own application class.
		assertEquals(LocoApplication.class, RuntimeEnvironment.getApplication().getClass());
		assertNotNull(activity.findViewById(R.id.acLoginEdtPassword));
		activity.findViewById(R.id.acLoginBtnSignIn).performClick();
		assertEquals("Please enter an email", dialogMessage());
		// "anna@mail" fails the email check. With a valid email, an empty password is reported
		// next, and all three dialogs share the title "Check Fields".
		assertEquals("Please enter a valid email", signIn(activity, "anna@mail", "secret"));
		assertEquals("Please enter a password", signIn(activity, "anna@mail.com", ""));
		assertEquals("Check Fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Types both fields, clicks sign in, and returns the latest dialog's message. For refusals
	 * from the server that dialog comes later, so callers wait instead.
	 */
	private static String signIn(AcLogin activity, String email, String password) {
		((EditText) activity.findViewById(R.id.acLoginEdtEmail)).setText(email);
		((EditText) activity.findViewById(R.id.acLoginEdtPassword)).setText(password);
		activity.findViewById(R.id.acLoginBtnSignIn).performClick();
		return dialogMessage();
	}

	@Test
	public void wrongPasswordShowsServerError() throws Exception {
		String email = createUser("Olga", "F", "03/04/1992");
		AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		signIn(activity, email, "wrong");
		waitUntil(() -> "Wrong e-mail or password".equals(dialogMessage()));
		// On a refused sign-in, no screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storedTokenSignsInWithoutTyping() throws Exception {
		// A saved token with a wrong saved password makes the automatic sign-in fail: the login
		// form becomes visible and no screen starts.
		DataHolder.get().user.email = signedIn("Ivan", "M");
		DataHolder.get().password = "outdated";
		DataHolder.get().save();
		AcLogin refused = Robolectric.buildActivity(AcLogin.class).setup().get();
		waitUntil(() -> refused.findViewById(R.id.acLoginLayout1part).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(refused).getNextStartedActivity());

		// With the right password saved, the same start signs in by itself, finishes, and opens
		// AcMain.
		DataHolder.get().password = "secret";
		DataHolder.get().save();
		AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		waitUntil(() -> activity.isFinishing());
		assertEquals(AcMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookSignInOpensMain() throws Exception {
		AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		activity.findViewById(R.id.acLoginBtnSignInFB).performClick();
		waitUntil(() -> activity.isFinishing());
		assertEquals(AcMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// getUser returning true shows the new session works for further requests. The username
		// made for a Facebook sign-in begins with "facebook".
		assertTrue(WebRequest.getUser(null));
		assertTrue(DataHolder.get().user.username.startsWith("facebook"));
	}

	@Test
	public void signInOpensMainWithFourTabs() throws Exception {
		String email = createUser("Anna", "F", "03/04/1992");
		final AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) activity.findViewById(R.id.acLoginEdtEmail)).setText(email);
		((EditText) activity.findViewById(R.id.acLoginEdtPassword)).setText("secret");
		activity.findViewById(R.id.acLoginBtnSignIn).performClick();
		// The array carries the started intent out of the lambda, so the wait and the check use
		// the same intent.
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(AcMain.class.getName(), next[0].getComponent().getClassName());
		assertEquals(email, AppConfig.getString("USER_EMAIL"));
		assertEquals("secret", AppConfig.getString("USER_PASSWORD"));
		// AcMain is built from the exact intent the sign-in started.
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class, next[0]).setup();
		waitUntil(() -> true);
		assertEquals(4, main.get().getSupportActionBar().getTabCount());
	}
}
