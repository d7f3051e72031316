/*
 * Shows a dialog fragment with two choices for a new photo, camera or gallery; each one launches
 * an activity for result on the host activity and then closes the dialog. The result therefore
 * reaches the activity's onActivityResult, keyed by BitmapHelper's request codes, not this
 * fragment.
 */
package com.weldafen.loco.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.weldafen.loco.R;
import com.weldafen.loco.utils.BitmapHelper;

import java.io.File;
import java.io.IOException;

public class DlgChangePhoto extends DialogFragment implements View.OnClickListener
{
	/**
	 * Captured in onCreateDialog so the click handlers can start intents; it stays null until the
	 * dialog has been created.
	 */
	private Activity activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		activity = getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = inflater.inflate(R.layout.dlg_change_photo, null);
		initButtons(view);
		// A null cancel listener is enough, since AlertDialog closes itself when any of its
		// buttons is pressed.
		builder.setView(view).setNegativeButton(android.R.string.cancel, null);
		
		return builder.create();
	}
	
	private void initButtons(View view)
	{
		view.findViewById(R.id.dlgChangePhotoBtnTakePhoto).setOnClickListener(this);
		view.findViewById(R.id.dlgChangePhotoBtnChoosePhoto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dlgChangePhotoBtnTakePhoto:
			takePhotoFromCamera();
			// Dismissing right after startActivityForResult is fine because nothing in this
			// fragment waits for the result.
			dismiss();
			break;

		case R.id.dlgChangePhotoBtnChoosePhoto:
			takePhotoFromGallery();
			dismiss();
			break;
		}

	}

	private void takePhotoFromGallery()
	{
		Intent pickPhoto = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Started on the activity, so the result goes to the activity's onActivityResult under
		// the gallery request code, the same as in DlgSelectImage.
		activity.startActivityForResult(pickPhoto, BitmapHelper.REQUEST_GALLERY);
	}

	private void takePhotoFromCamera()
	{

		// If createImageFile throws, the stack trace is printed and the camera starts without
		// EXTRA_OUTPUT, so the camera app returns its default result in the intent instead of
		// writing a file.
		File file = null;
		try
		{
			file = BitmapHelper.createImageFile();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (file != null)
		{
			// Uri.fromFile gives a file URI naming the path where the camera app is asked to write
			// the full-size image.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}

		// The camera request code, which the activity's onActivityResult must match, is the same as
		// in DlgSelectImage.
		activity.startActivityForResult(cameraIntent, BitmapHelper.REQUEST_CAMERA);
	}
}
