/*
 * Lets the user pick an image from the camera, the gallery or their Facebook profile picture and
 * sends the Bitmap to the caller's handler. It is a plain helper, so the host activity must
 * forward onStart, onStop, onSaveInstanceState and onActivityResult to it. Camera and gallery
 * results are decoded by BitmapHelper; the Facebook path logs in, fetches the user's info, then
 * downloads the picture on a background thread. Each path ends in finishTask, which posts what as
 * RESULT_OK or RESULT_ERROR and obj as the bitmap or null.
 */
package com.weldafen.loco.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldafen.loco.R;
import com.weldafen.loco.managers.FbManager;
import com.weldafen.loco.utils.BitmapHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;

public class DlgSelectImage {
	
	/**
	 * Negative, so it cannot be confused with Activity.RESULT_OK (-1) or RESULT_CANCELED (0) in a
	 * message's what field.
	 */
	public static final int RESULT_ERROR = -10;
	/**
	 * Equals Activity.RESULT_OK, so results arriving from startActivityForResult compare
	 * directly against it.
	 */
	public static final int RESULT_OK = Activity.RESULT_OK;

	private Activity activity;
	private ImageView imageView;
	private FbManager fb;
	/**
	 * Gets every outcome through finishTask; it must not be null, or sending the message throws.
	 */
	private Handler finishTaskHandler;
	/**
	 * Holds the last image obtained, or null after a failed decode; the Facebook path sets it from
	 * a background thread.
	 */
	protected Bitmap imageBitmap;

	/**
	 * Runs on each session state change; an opened session at once requests the user's info, whose
	 * reply reaches fbUserInfoHandler.
	 */
	private Session.StatusCallback fbCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				Log.v("Logged in FB ...");
				fb.getMyInfo(fbUserInfoHandler);
			} else if (state.isClosed()) {
				Log.v("Logged out FB ...");
			}
			if (exception != null) {
				Log.e(exception);
			}
		}
	};

	/**
	 * Expects msg.obj to be a Facebook Response; only its id field is used, to build the picture
	 * request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler fbUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg != null) {
				Response response = (Response) msg.obj;
				JSONObject obj = response.getGraphObject().getInnerJSONObject();
				try {
					Log.v(obj.toString(2));
					downloadFbProfileImage(obj.getString("id"));
				} catch (JSONException e) {
					Log.e(e);
				}

			} else {
				Log.e("Fb profile info == null");
			}
		}
	};

	//------------------------------------------------

	public DlgSelectImage(Activity activity, Handler finishTaskHandler, Bundle savedInstanceState) {
		// The saved state goes to FbManager here, before onStart adds the callback.
		this.activity = activity;
		this.imageView = null;
		this.finishTaskHandler = finishTaskHandler;
		fb = new FbManager(activity, savedInstanceState, fbCallback);
	}

	public DlgSelectImage(Activity activity, ImageView imageView, Handler finishTaskHandler, Bundle savedInstanceState) {
		this.activity = activity;
		this.imageView = imageView;
		this.finishTaskHandler = finishTaskHandler;
		fb = new FbManager(activity, savedInstanceState, fbCallback);
	}

	//------------------------------------------------
	
	public Bitmap getBitmap() {
		return imageBitmap;
	}

	public void onStart() {
		fb.addCallback();
		Log.v("onStart");
	}

	public void onStop() {
		fb.removeCallback();
		Log.v("onStop");
	}

	public void onSaveInstanceState(Bundle outState) {
		fb.saveSession(outState);
		Log.v("onSaveInstanceState");
	}

	/**
	 * Every result goes to FbManager first, camera and gallery ones included; only RESULT_OK is
	 * then decoded, and a cancellation sends no message at all.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		fb.onActivityResult(activity, requestCode, resultCode, data);
		Log.v("requestCode=" + requestCode + " resultCode=" + resultCode);

		if (resultCode == RESULT_OK) {
			imageBitmap = BitmapHelper.getBitmapFromRequest(activity, requestCode, data);
			if (imageBitmap != null) {
				finishTask(RESULT_OK, imageBitmap);
			} else {
				finishTask(RESULT_ERROR, null);
			}
		}
	}

	private void finishTask(int resultCode, Bitmap bitmap) {
		// For example, success posts what = -1 with the Bitmap as obj, and failure posts what =
		// -10 with a null obj.
		Message msg = new Message();
		msg.obj = bitmap;
		msg.what = resultCode;
		finishTaskHandler.sendMessage(msg);
	}

	/**
	 * messageId is a string resource shown as the dialog text; the three choices come from
	 * dlg_select_image.
	 */
	public void show(int messageId) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dlg_select_image, null);

		final RadioButton dlgSelectImageRbCamera = (RadioButton) view.findViewById(R.id.dlgSelectImageRbCamera);
		final RadioButton dlgSelectImageRbFacebook = (RadioButton) view.findViewById(R.id.dlgSelectImageRbFacebook);
		final RadioButton dlgSelectImageRbGallary = (RadioButton) view.findViewById(R.id.dlgSelectImageRbGallary);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(messageId).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// Each choice is tested on its own; with none checked, OK just closes the dialog
				// and no message is ever sent.
				if (dlgSelectImageRbCamera.isChecked()) {
					takePhotoFromCamera();
				}
				if (dlgSelectImageRbFacebook.isChecked()) {
					takePhotoFromFacebook();
				}
				if (dlgSelectImageRbGallary.isChecked()) {
					takePhotoFromGallary();
				}
				dialog.dismiss();
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.dismiss();
				Log.v("User cancel change imageBitmap");
			}
		}).setView(view)
			.create()
			.show();

	}

	@SuppressWarnings("unused")
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		cursor.moveToFirst();
		String imageFilePath = cursor.getString(0);
		cursor.close();
		return imageFilePath;
	}

	private void takePhotoFromGallary() {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The request code must match what the activity passes on to onActivityResult.
		activity.startActivityForResult(pickPhoto, BitmapHelper.REQUEST_GALLERY);
	}

	private void takePhotoFromFacebook() {
		fb.login(fbCallback);
	}

	private void takePhotoFromCamera() {
		// No EXTRA_OUTPUT is set here, so the camera returns its default result in the intent data
		// for BitmapHelper to read.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(cameraIntent, BitmapHelper.REQUEST_CAMERA);
	}

	private void downloadFbProfileImage(String user_id) {
		// The base comes from the loco.graph system property, defaulting to the Facebook Graph
		// host, and must end with a slash because the id is appended directly; the query asks for
		// a 300 by 300 picture.
		final String urlStr = System.getProperty("loco.graph", "http://graph.facebook.com/") + user_id + "/picture?height=300&type=normal&width=300";
		// loadImageSync blocks, so it runs on a new thread; a null result or an exception both end
		// in RESULT_ERROR with a null bitmap.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.v("Load image from " + urlStr);
					imageBitmap = ImageLoader.getInstance().loadImageSync(urlStr);
					if (imageBitmap != null) {
						finishTask(RESULT_OK, imageBitmap);
					} else {
						finishTask(RESULT_ERROR, null);
					}
				} catch (Exception e) {
					finishTask(RESULT_ERROR, null);
					Log.e(e);
				}
			}
		}).start();

	}

}
