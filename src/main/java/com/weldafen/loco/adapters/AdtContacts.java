/*
 * Lists the device's contacts that have at least one phone number, with a checkbox for each
 * number, and collects the numbers the user ticks. initData shows a progress dialog and starts a
 * background thread that reads the contacts provider through getContacts. It then calls refresh,
 * which redraws the list and hides the dialog on the UI thread. Ticked numbers live in the phones
 * list, which getView reads to restore checkbox states and which getPhones hands out to callers.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.data.Contact;
import com.weldafen.loco.dialogs.DlgProgress;

import java.util.ArrayList;
import java.util.LinkedList;

import ua.at.tsvetkov.util.Log;

public class AdtContacts extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Contact> contacts = new ArrayList<Contact>();
    private DlgProgress mProgressDialog;

    /**
     * Selected numbers, keyed only by the number string; callers get this same list through
     * getPhones, not a copy.
     */
    private LinkedList<String> phones = new LinkedList<String>();

    public AdtContacts(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        mProgressDialog = new DlgProgress(activity);
    }

    public void initData() {
        mProgressDialog.show();
        Log.v(">>>");
        // The provider queries run off the UI thread, and both results reach the UI thread through
        // runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.v(">>>");
                getContacts();
                Log.v(">>>");
                // getContacts posts its list assignment before refresh posts the dismiss, so the
                // dialog closes only after the new list is in place. If getContacts throws,
                // refresh still closes the dialog.
                refresh();
                Log.v(">>>");
            }
        }).start();

    }

    private void refresh() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a fresh list and assigns it on the UI thread only after a full pass, so the adapter
     * never shows a half-read list and its count changes only together with the notification. On
     * any exception, contacts keeps its previous value.
     */
    private void getContacts() {
        final ArrayList<Contact> newContacts = new ArrayList<Contact>();
        try {
            ArrayList<String> phoneNo;
            String name, phone;
            String contactId;
            // Sorted by display name, so rows appear alphabetically.
            Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
                    null, "display_name ASC");
            while (cursor.moveToNext()) {
                phoneNo = new ArrayList<String>();

                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER comes back as a string, so it is parsed before the comparison;
                // contacts without a number are skipped without a second query.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) == 1) {
                    // One extra query per contact fetches all of its numbers by contact ID.
                    Cursor cursorPhones = activity.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    while (cursorPhones.moveToNext()) {
                        phone = cursorPhones.getString(cursorPhones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNo.add(phone);
                    }
                    cursorPhones.close();
                    // A contact is kept only if the phone query returned at least one number.
                    if (phoneNo.size() > 0) {
                        Contact contact = new Contact(name, phoneNo, contactId);
                        newContacts.add(contact);
                    }
                }
            }
            cursor.close();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contacts = newContacts;
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InfoHolder holder = new InfoHolder();
        // A new view is inflated for each row, because phone sub-views are added to the layout and
        // a reused row would keep its previous contact's numbers.
        view = inflater.inflate(R.layout.adt_contact, null);
        holder.name = (TextView) view.findViewById(R.id.adtContactTxtUser);
        holder.photo = (ImageView) view.findViewById(R.id.adtContactImgUser);
        holder.layout = (LinearLayout) view.findViewById(R.id.adtContactLinearLayout);

        view.setTag(holder);

        Contact contact = contacts.get(i);
        holder.name.setText(contact.name);
        Bitmap bitmap = contact.getBitmap(activity);
        if (bitmap != null)
            holder.photo.setImageBitmap(bitmap);

        CheckBox sendSms;
        for (String phone : contact.phone) {
            View phoneView = inflater.inflate(R.layout.adt_contact_phones, null);

            ((TextView) phoneView.findViewById(R.id.adtContactTxtPhone)).setText(phone);

            sendSms = (CheckBox) phoneView.findViewById(R.id.adtContactCheckBoxSendSms);
            sendSms.setTag(phone);
            // Checked state comes from phones, so a number shared by two contacts shows as ticked
            // under both once it is ticked under either.
            if (phones.contains(phone))
                sendSms.setChecked(true);
            else
                sendSms.setChecked(false);
            // The number travels in the checkbox tag; ticking adds it to phones, and unticking
            // removes one occurrence of it.
            sendSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    if (cb.isChecked())
                        phones.add((String) view.getTag());
                    else
                        phones.remove((String) view.getTag());
                }
            });

            holder.layout.addView(phoneView);
        }
        return view;
    }

    class InfoHolder {
        LinearLayout layout;
        TextView name;
        ImageView photo;
    }

    /**
     * Returns the live selection list that the checkboxes edit.
     */
    public LinkedList<String> getPhones() {
        return phones;
    }
}
