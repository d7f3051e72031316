/*
 * Gets a picture from the camera or the gallery. The request codes tell the returning activity
 * results apart, createImageFile gives the camera a target file and keeps its path in a static
 * field, and getBitmapFromRequest decodes whichever source the result carries. Because that path
 * is shared state, createImageFile must run before the camera is started for the path to belong to
 * that photo.
 */
package com.weldafen.loco.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ua.at.tsvetkov.util.Log;

public class BitmapHelper {

	/**
	 * Codes passed to startActivityForResult and compared again in getBitmapFromRequest; the two
	 * must differ.
	 */
	public static final int REQUEST_CAMERA = 1888;
	public static final int REQUEST_GALLERY = 2888;

	/**
	 * Path of the last file made by createImageFile, where the camera writes a full-size photo.
	 */
	private static String currentPhotoPath;

	/**
	 * The camera's picture comes from the "data" extra, or else from the file createImageFile made;
	 * the gallery's from the picked Uri. Any other request, or nothing readable, gives null.
	 */
	public static Bitmap getBitmapFromRequest(Context context, int requestCode, Intent data) {
		try {
			if (requestCode == REQUEST_CAMERA) {
				// A camera started without an output file returns a small thumbnail in the "data"
				// extra; when that is present it is used instead of the file.
				if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
					return (Bitmap) data.getExtras().get("data");
				}
				// Otherwise the full photo is decoded from the last file made; null when
				// createImageFile never ran or the file cannot be decoded.
				return currentPhotoPath == null ? null : BitmapFactory.decodeFile(currentPhotoPath);
			}
			if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				// The stream is closed even when decoding throws; an IOException from opening or
				// closing is logged and gives null.
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			Log.e(e);
		}
		return null;
	}

	/**
	 * Makes an empty, uniquely named JPEG file in the public pictures folder for the camera to fill.
	 */
	public static File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If the folder cannot be made, createTempFile throws an IOException to the caller.
		storageDir.mkdirs();
		// createTempFile adds a random number after the prefix, so two calls in the same second
		// still get different files, such as JPEG_<stamp>_<number>.jpg.
		File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}
}
