/*
 * Lists nearby venues from the shared Venue.venues list, showing each venue's name, rounded
 * distance, visitor count and a pin. The constructor opens a cancelable progress dialog at once.
 * setNewLocation passes coordinates, types and a name to initData, which requests venues; the
 * handler then redraws on the UI thread and closes the dialog. The adapter only reads the list, so
 * its rows reflect whatever the list holds when it is drawn.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.webservice.WebRequest;

import java.util.ArrayList;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AdtListVenue extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private DlgProgress mProgressDialog;
    private ArrayList<Venue> venues = Venue.venues;

    public AdtListVenue(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        mProgressDialog = new DlgProgress(activity);
        // Lets the user dismiss the dialog while a request runs.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Passed as the search text with every request; nothing in this class assigns it, so it stays
     * empty.
     */
    private String searcString = "";

    public void setNewLocation(double lat, double lon, String types, String name) {
        initData(lat, lon, types, name);
    }

    private void initData(double lat, double lon, String types, String name) {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
        // Coordinates go out as decimal strings; for example, 40.5 becomes "40.5".
        WebRequest.getListVenues(String.valueOf(lat), String.valueOf(lon), types, name, searcString, handler);
    }

    private AbstractWebHandler handler = new AbstractWebHandler() {
        @Override
        public void onSuccess() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onError() {
            mProgressDialog.dismiss();
        }
    };

    @Override
    public int getCount() {
        return venues.size();
    }

    @Override
    public Object getItem(int i) {
        return venues.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InfoHolder holder = new InfoHolder();
        // Recycled rows reuse the children cached in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.adt_list_venue, null);
            holder.location = (TextView) view.findViewById(R.id.adtListVenueTxtLocation);
            holder.distance = (TextView) view.findViewById(R.id.adtListVenueTxtDistance);
            holder.count = (TextView) view.findViewById(R.id.adtListVenueTxtCount);
            holder.image = (ImageView) view.findViewById(R.id.adtListVenueImgDistance);
            view.setTag(holder);
        } else {
            holder = (InfoHolder) view.getTag();
        }

        Venue venue = venues.get(i);
        holder.location.setText(venue.name);
        // Distance is rounded to the nearest whole number; for example, 12.6 shows as 13ft.
        holder.distance.setText(Math.round(venue.distance) + "ft");
        // The count is females plus males; for example, 3 and 4 show as 7.
        holder.count.setText(String.valueOf(venue.females + venue.males));

        // The check-in pin marks only the venue the user is checked into. isCheckIn is tested
        // first, so venueId is compared only while checked in. Both branches set the image, so a
        // recycled row never keeps the wrong pin.
        if (DataHolder.get().isCheckIn && DataHolder.get().venueId.equals(venue.venue_id))
            holder.image.setImageResource(R.drawable.ic_pin_checkin);
        else
            holder.image.setImageResource(R.drawable.ic_pin);


        return view;
    }

    class InfoHolder {
        TextView location, distance, count;
        public ImageView image;
    }

}
