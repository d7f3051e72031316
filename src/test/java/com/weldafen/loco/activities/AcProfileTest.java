/*
 * Drives the profile screen end to end against the test server: open() signs in, goes from
 * AcMain's menu to AcProfile and waits until the user has loaded. The helpers then act only
 * through the screen's own views, dialogs and activity results. server() refetches the user and so
 * also overwrites DataHolder's user, which the tests read right after it. The Media provider must
 * be registered before the screen opens, because the camera path hands its file to the media
 * authority.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.User;
import com.weldafen.loco.webservice.WebRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AcProfileTest extends ServerTestBase {

	/**
	 * Kept so a test can recreate the same AcProfile, as a turned phone would.
	 */
	private ActivityController<AcProfile> controller;

	/** Signed in, AcMain's menu item Profile opens AcProfile, which loads the user. */
	private AcProfile open() throws Exception {
		// Registered first, so the provider is in place before any photo change reaches the media
		// authority.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		signedIn("Carl", "M");
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		// The condition is already true, so this call only gives waitUntil its own pass before the
		// menu is read.
		waitUntil(() -> true);
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.actionProfile));
		controller = nextController(main, AcProfile.class);
		AcProfile profile = controller.get();
		// The user name showing "Carl" marks that the user load has finished; before that, the
		// other fields may still be empty.
		waitUntil(() -> "Carl".equals(field(profile, R.id.acProfileTxtUserName)));
		// Clears dialogs from the sign-in and opening steps. Without this, photoRules' checks that
		// no dialog appeared would see an old one.
		ShadowAlertDialog.reset();
		return profile;
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** One cell of the photo grid, as the grid's adapter makes it. */
	private static View cell(AcProfile profile, int position, int part) {
		TwoWayView grid = (TwoWayView) profile.findViewById(R.id.lvItems);
		// Asks the adapter for a fresh view of that position rather than a child on screen, so
		// slots that are off screen can be reached too.
		return grid.getAdapter().getView(position, null, grid).findViewById(part);
	}

	/** The user as the server holds it, asked through the app's own request. */
	private static User server() {
		// A blank User first, so every field read after the call comes from the server's reply and
		// none from what the screen saved.
		DataHolder.get().user = new User();
		WebRequest.getUser(null);
		return DataHolder.get().user;
	}

	/** Taps a slot, picks the camera or the gallery in the dialog and plays that app: a photo in its file. */
	private static void changePhoto(AcProfile profile, int slot, boolean camera) throws Exception {
		cell(profile, slot, R.id.adtProfilePhotoImgUser).performClick();
		waitUntil(() -> true);
		// The click on the slot opens a dialog with two buttons; the test picks the camera or the
		// gallery button.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(camera ? R.id.dlgChangePhotoBtnTakePhoto
				: R.id.dlgChangePhotoBtnChoosePhoto).performClick();
		// The intent the app started. It is both the source of the camera's output path and the
		// key that receiveResult answers.
		Intent asked = shadowOf(profile).getNextStartedActivity();
		// The camera writes where the app asked through EXTRA_OUTPUT. The gallery returns a file
		// of its own, so a temporary one is made.
		File photo = camera ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 5×5 PNG, so the app has a file it can decode and upload.
			Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera answers with no data intent, since the photo is already at the agreed path.
		// The gallery answers with the file's URI.
		shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
	}

	/** Android's media provider, which the camera intent's file is handed to: the file stays as it is. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Hands back the path it was given, as a file URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other operations give no rows, no type, no insert and no change; only call is used.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void loadsFieldsAndSavesEdit() throws Exception {
		AcProfile profile = open();
		assertEquals("Kyiv", field(profile, R.id.acProfileTxtLocation));
		assertEquals("hi", field(profile, R.id.acProfileTxtTagline));
		assertEquals("01/02/1990", field(profile, R.id.acProfileTxtBirthday));
		assertTrue(((Checkable) profile.findViewById(R.id.acProfileRadioMale)).isChecked());

		((EditText) profile.findViewById(R.id.acProfileTxtLocation)).setText("Lviv");
		((EditText) profile.findViewById(R.id.acProfileTxtTagline)).setText("new here");
		profile.findViewById(R.id.acProfileRadioFemale).performClick();
		profile.findViewById(R.id.acProfileBtnSave).performClick();
		// The save is confirmed once the server returns the new location. Since server() has just
		// refilled DataHolder's user, the next asserts check that same reply.
		waitUntil(() -> "Lviv".equals(server().location));
		assertEquals("new here", DataHolder.get().user.tagline);
		assertEquals("F", DataHolder.get().user.sex);
	}

	@Test
	public void photoGridAddsReplacesSetsPrimaryAndDeletes() throws Exception {
		AcProfile profile = open();
		// Slot 0 holds the one photo the test user starts with; slots from 1 up are empty.
		String first = server().images.get(0);
		// Slot 1 is empty, so the gallery photo is added: two images, and the new one is second.
		changePhoto(profile, 1, false);
		waitUntil(() -> server().images.size() == 2);
		String added = DataHolder.get().user.images.get(1);

		changePhoto(profile, 0, true);
		// Replacing slot 0 with the camera changes only the first URL; the added photo stays
		// second.
		waitUntil(() -> !server().images.get(0).equals(first));
		String replaced = DataHolder.get().user.images.get(0);
		assertEquals(added, DataHolder.get().user.images.get(1));

		// Making slot 1 primary moves it to the front: [added, replaced].
		cell(profile, 1, R.id.adtProfilePhotoIsDefault).performClick();
		waitUntil(() -> server().images.equals(Arrays.asList(added, replaced)));

		// Slot 1 now holds the replaced photo, and deleting it must ask for confirmation first.
		cell(profile, 1, R.id.adtProfilePhotoDelete).performClick();
		waitUntil(() -> true);
		assertEquals(profile.getString(R.string.DeletePhoto), dialogMessage());
		// the phone is turned while it asks: the system makes the dialog again
		controller.recreate();
		waitUntil(() -> true);
		// The button pressed belongs to the dialog made after recreate. The wait below shows it
		// still deletes, leaving only the added photo.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server().images.size() == 1);
		assertEquals(added, DataHolder.get().user.images.get(0));
	}

	@Test
	public void photoRules() throws Exception {
		AcProfile profile = open();
		// the default photo cannot be deleted: a toast, no confirmation
		cell(profile, 0, R.id.adtProfilePhotoDelete).performClick();
		waitUntil(() -> true);
		assertEquals(profile.getString(R.string.DeleteDefaultPhoto), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// an empty slot cannot become primary, and its delete does nothing
		Checkable box = (Checkable) cell(profile, 2, R.id.adtProfilePhotoIsDefault);
		((View) box).performClick();
		// Clicking the empty slot's box does not leave it checked.
		assertFalse(box.isChecked());
		cell(profile, 2, R.id.adtProfilePhotoDelete).performClick();
		waitUntil(() -> true);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// after replacing a photo, an empty slot adds instead of replacing
		String first = server().images.get(0);
		changePhoto(profile, 0, true);
		// Waiting until the old URL is gone means the replacement is stored before the next change
		// starts.
		waitUntil(() -> !server().images.contains(first));
		// Slot 3 is empty. After the replacement, the camera there adds a second image and leaves
		// the first in place.
		changePhoto(profile, 3, true);
		waitUntil(() -> server().images.size() == 2);
	}
}
