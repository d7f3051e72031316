/*
 * Checks the password-reset screen, opened from AcLogin's button. A registered e-mail leads to a
 * success dialog whose neutral button closes the screen, while empty or malformed addresses get
 * field-check messages. reset() types the address, presses the button and returns the message of
 * the latest dialog.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AcResetPasswordTest extends ServerTestBase {

	/** Opens AcResetPassword as AcLogin's button does. */
	private static AcResetPassword open() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		login.findViewById(R.id.acLoginBtnRestorePassword).performClick();
		// Takes the activity that AcLogin's click started.
		return next(login, AcResetPassword.class);
	}

	private static String reset(AcResetPassword a, String email) {
		((EditText) a.findViewById(R.id.emailField)).setText(email);
		a.findViewById(R.id.resetBtn).performClick();
		// Read straight after the click, this is the field-check dialog; the server's answer comes
		// later.
		return dialogMessage();
	}

	@Test
	public void resetShowsSuccessAndCloses() throws Exception {
		String email = createUser("Petro", "M", "05/06/1988");
		AcResetPassword a = open();
		// The return value is ignored, because the success dialog only appears after the server
		// replies.
		reset(a, email);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Success!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Pressing the neutral button of the success dialog finishes the screen.
		waitUntil(() -> a.isFinishing());
	}

	@Test
	public void checkFieldsMessages() {
		AcResetPassword a = open();
		assertEquals("Please enter an email", reset(a, ""));
		assertEquals("Please enter a valid email", reset(a, "petro@mail"));
		// Both field errors come in one dialog titled "Check Fields".
		assertEquals("Check Fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
