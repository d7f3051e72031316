/*
 * Exercises sign-up from AcLogin's button. The helpers fill the form through its own widgets: text
 * fields, the gender radio, the date picker and the photo dialog. The photo comes either from a
 * camera result or from the Facebook choice. The success tests then log in with WebRequest to read
 * back what the server stored. checkFieldsMessages walks the form's checks in their fixed order,
 * fixing one field at a time so the next message shows.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.Session;
import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.WebRequest;

import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AcSignupTest extends ServerTestBase {

	/** Opens AcSignup as AcLogin's Sign-up button does. */
	private static AcSignup open() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		login.findViewById(R.id.acLoginBtnSignUp).performClick();
		return next(login, AcSignup.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks the date through the birthday field's own picker. */
	private static void pickBirthday(AcSignup a, int year, int month, int day) {
		a.findViewById(R.id.acSignupTxtBirthday).performClick();
		// The click opens a DatePickerDialog, which is taken as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0: (1991, 4, 7) is 7 May 1991, which the field shows as "05/07/1991".
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's callback run, so the field holds the date before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String submit(AcSignup a) {
		a.findViewById(R.id.acSignupBtnSignup).performClick();
		return dialogMessage();
	}

	/** Fills a valid form; the photo comes through the photo dialog, from the camera or Facebook. */
	private static AcSignup filled(String email, boolean facebook) throws Exception {
		AcSignup a = open();
		type(a, R.id.acSignupTxtUserName, "Maria");
		type(a, R.id.acSignupTxtEmail, email);
		type(a, R.id.acSignupTxtPassword, "pass1");
		type(a, R.id.acSignupTxtPasswordVerify, "pass1");
		type(a, R.id.acSignupTxtLocation, "Lviv");
		type(a, R.id.acSignupTxtTagline, "hello");
		a.findViewById(R.id.acSignupRadioFemale).performClick();
		pickBirthday(a, 1991, 4, 7);
		a.findViewById(R.id.acSignupBtnChangeImage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (facebook) {
			// The image view is read before choosing Facebook. The wait can then tell that a new
			// drawable has replaced the placeholder.
			ImageView shown = (ImageView) a.findViewById(R.id.acSignupImgUser);
			Drawable placeholder = shown.getDrawable();
			dialog.findViewById(R.id.dlgSelectImageRbFacebook).performClick();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> shown.getDrawable() != placeholder);
			return a;
		}
		// With the Facebook radio left alone, the positive button launches the camera.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		return a;
	}

	@Test
	public void signUpCreatesAccountWithPhoto() throws Exception {
		// nanoTime makes the address new on every run, so this first sign-up is never "already
		// taken".
		String email = "maria" + System.nanoTime() + "@test.example";
		AcSignup a = filled(email, false);
		assertEquals("05/07/1991", ((EditText) a.findViewById(R.id.acSignupTxtBirthday)).getText().toString());
		a.findViewById(R.id.acSignupBtnSignup).performClick();
		waitUntil(() -> a.isFinishing());

		assertTrue(WebRequest.login(email, "pass1", null));
		assertTrue(DataHolder.get().isLogin());
		WebRequest.getUser(null);
		assertEquals("Maria", DataHolder.get().user.username);
		assertEquals("F", DataHolder.get().user.sex);
		assertEquals("05/07/1991", DataHolder.get().user.dob);
		// The account stores exactly one image, the camera photo.
		assertEquals(1, DataHolder.get().user.images.size());

		// The same address again: the server refuses, and the screen stays open with the message.
		AcSignup again = filled(email, false);
		again.findViewById(R.id.acSignupBtnSignup).performClick();
		waitUntil(() -> ("The e-mail " + email + " is already taken").equals(dialogMessage()));
		assertFalse(again.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signUpWithTheFacebookPhoto() throws Exception {
		String email = "maria" + System.nanoTime() + "@test.example";
		AcSignup a = filled(email, true);
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.acSignupImgUser)).getDrawable()).getBitmap();
		// The Facebook picture is shown 300 pixels wide.
		assertEquals(300, shown.getWidth());
		a.findViewById(R.id.acSignupBtnSignup).performClick();
		waitUntil(() -> a.isFinishing());

		WebRequest.login(email, "pass1", null);
		WebRequest.getUser(null);
		Bitmap stored = BitmapFactory.decodeStream(new URL(DataHolder.get().user.images.get(0)).openStream());
		assertEquals(300, stored.getHeight());
		// Compares the centre pixel of the shown image and the stored image.
		int want = shown.getPixel(150, 150), got = stored.getPixel(150, 150);
		// Shifts 0, 8 and 16 cover the blue, green and red bytes of the ARGB int, leaving alpha
		// out. A difference under 8 per channel allows for re-encoding on upload.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Math.abs((want >> shift & 255) - (got >> shift & 255)) < 8);
		}
	}

	@Test
	public void checkFieldsMessages() {
		Session.setActiveSession(null);
		Robolectric.buildActivity(AcSignup.class).setup(); // the first screen of a new process: no Facebook session yet
		AcSignup a = open();
		assertEquals("Please enter a username", submit(a));
		type(a, R.id.acSignupTxtUserName, "Maria K");
		assertEquals("Username cannot contain spaces.", submit(a));
		type(a, R.id.acSignupTxtUserName, "Maria");
		assertEquals("Please enter a valid password", submit(a));
		type(a, R.id.acSignupTxtPassword, "pass1");
		type(a, R.id.acSignupTxtPasswordVerify, "pass2");
		// Both password fields are filled, but with different values.
		assertEquals("Please make sure your passwords match", submit(a));
		type(a, R.id.acSignupTxtPasswordVerify, "pass1");
		type(a, R.id.acSignupTxtEmail, "maria@");
		assertEquals("Please enter a valid email", submit(a));
		type(a, R.id.acSignupTxtEmail, "maria@test.example");
		assertEquals("Please select your gender", submit(a));
		a.findViewById(R.id.acSignupRadioMale).performClick();
		assertEquals("Please select your birthday", submit(a));
		Calendar now = Calendar.getInstance();
		// 1 January of next year is in the future.
		pickBirthday(a, now.get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("Invalid birthday. You cannot be born in the future.", submit(a));
		// The 1st of this month, 13 years back, is always on or before today, so the age is 13:
		// one short of 14.
		pickBirthday(a, now.get(Calendar.YEAR) - 13, now.get(Calendar.MONTH), 1);
		assertEquals("Sorry, you must be at least 14 to use Weldafen.", submit(a));
		// Fifteen years back passes the age check. Only the photo is left missing, and it is the
		// last check.
		pickBirthday(a, now.get(Calendar.YEAR) - 15, now.get(Calendar.MONTH), 1);
		assertEquals("Your photo is not selected", submit(a));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Check Fields", shadowOf(dialog).getTitle());
	}
}
