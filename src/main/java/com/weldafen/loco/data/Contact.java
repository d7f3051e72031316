/*
 * Represents a device address-book contact by id, name and phone numbers, and reaches its photo
 * through the Android contacts provider. Both photo methods build the same Photo subdirectory URI
 * under the contact's content URI from id, so id must be a numeric string. The default empty id
 * makes both methods throw NumberFormatException.
 */
package com.weldafen.loco.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class Contact {
    public String id = "";
    public String name = "";
    public ArrayList<String> phone;

    public Contact() {
    }

    public Contact(String name, ArrayList<String> phone, String id) {
        this.name = name;
        this.phone = phone;
        this.id = id;
    }

    public Bitmap getBitmap(Context context) {
        Bitmap bitmap = null;
        // Long.valueOf throws NumberFormatException when id is not numeric, for example the
        // default "".
        final Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(this.id)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);
        try {
            // moveToFirst is false when the contact has no photo row, and a null blob is skipped,
            // so either case returns null.
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading or decoding throws.
            cursor.close();
        }
        return bitmap;
    }

    public Uri getImageUri() {
        // Parses id as an int here, so unlike getBitmap the id must fit in int range.
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,Integer.valueOf(this.id)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

}
