/*
 * Robolectric tests that drive the password change screen against the test server. Each test fills
 * the three password fields, presses change, and then checks the result in three places: the
 * screen and its dialogs, the stored settings, and a fresh login on the server.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.WebRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ua.at.tsvetkov.application.AppConfig;

public class AcChangePasswordTest extends ServerTestBase {

	/**
	 * Fills the old, new and repeat fields in that order, then clicks change. When the screen
	 * rejects the input itself, its dialog can be read right after this returns, with no wait.
	 */
	private static void change(AcChangePassword screen, String old, String fresh, String repeat) {
		((EditText) screen.findViewById(R.id.acChangePasswordEdtOldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.acChangePasswordEdtNewPassword)).setText(fresh);
		((EditText) screen.findViewById(R.id.acChangePasswordEdtRepeatNewPassword)).setText(repeat);
		screen.findViewById(R.id.acChangePasswordBtnChange).performClick();
	}

	@Test
	public void changesPasswordOnServerAndStoresIt() throws Exception {
		String email = signedIn("Dora", "F");
		AcProfile profile = Robolectric.buildActivity(AcProfile.class).setup().get();
		profile.findViewById(R.id.acProfileBtnChangePassword).performClick();
		AcChangePassword screen = next(profile, AcChangePassword.class);
		// The new password holds a space, "&", "+" and "%", all of which request encoding must
		// escape. The login at the end shows the server stored it unchanged.
		change(screen, "secret", "fresh 1&+%", "fresh 1&+%");
		// The screen finishes only after a successful reply, so this wait marks the end of the
		// round-trip.
		waitUntil(screen::isFinishing);
		assertEquals("Password has been changed successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals("fresh 1&+%", AppConfig.getString("USER_PASSWORD"));
		WebRequest.login(email, "fresh 1&+%", null);
		assertTrue(DataHolder.get().isLogin());
	}

	@Test
	public void mismatchAndWrongCurrentPasswordShowDialogs() throws Exception {
		String email = signedIn("Emil", "M");
		AcChangePassword screen = Robolectric.buildActivity(AcChangePassword.class).setup().get();
		change(screen, "secret", "one1", "two2");
		// The mismatch is caught before any request is sent, so the dialog is checked at once.
		assertEquals("Repeated new password does not match!", dialogMessage());

		change(screen, "nope", "one1", "one1");
		// A wrong current password is known only from the server's reply, so the test waits for
		// it. The screen stays open, and the untouched "secret" password still logs in.
		waitUntil(() -> "The current password is wrong".equals(dialogMessage()));
		assertFalse(screen.isFinishing());
		WebRequest.login(email, "secret", null);
		assertTrue(DataHolder.get().isLogin());
	}
}
