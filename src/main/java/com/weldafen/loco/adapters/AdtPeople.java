/*
 * Lists users from the shared User.users list and fetches a page of them from the web service.
 * initData shows a progress dialog and sends paging values, the current coordinates from
 * SrvLocation and the filter settings to WebRequest. The handler redraws the list on the UI thread
 * on success and stops the swipe-refresh spinner and the dialog on either outcome. Each row shows
 * the username, the image count and a profile photo loaded with Picasso, or a default icon.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.weldafen.loco.R;
import com.weldafen.loco.data.User;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.listeners.AnimateFirstDisplayListener;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import java.util.ArrayList;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AdtPeople extends BaseAdapter {

	/**
	 * Holds a reference to the static list, so the rows follow its contents after
	 * notifyDataSetChanged.
	 */
	private ArrayList<User> users = User.users;
	private Activity activity;
	private LayoutInflater inflater;
    private DlgProgress mProgressDialog;

	private DisplayImageOptions options;
    private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Same flow as the request callback used for chat posts: on success it redraws on the UI
     * thread and clears the spinner and dialog, and on error it only clears them.
     */
    private AbstractWebHandler handler = new AbstractWebHandler() {
        @Override
        public void onSuccess() {
            if (User.users.size() == 0) {

            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onError() {
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressDialog.dismiss();
        }
    };

	public AdtPeople(Activity activity, SwipeRefreshLayout swipeRefreshLayout) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
        mSwipeRefreshLayout = swipeRefreshLayout;
        mProgressDialog = new DlgProgress(activity);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.ic_empty_user)
				.build();
	}

    /**
     * Page numbers and coordinates are turned into strings, while nearest and isPhoto are passed
     * as booleans. Latitude and longitude are read from SrvLocation's static fields at the moment
     * of the call.
     */
    public void initData(int pageId, int pageSize, String sex, String ageFrom, String ageTo, String searchString, String criteria, boolean nearest, boolean isPhoto) {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();

        WebRequest.getListUsers(String.valueOf(pageId),String.valueOf(pageSize),String.valueOf(SrvLocation.latitude),String.valueOf(SrvLocation.longtitude),sex,ageFrom,ageTo, searchString, criteria,nearest,isPhoto, handler);
    }

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InfoHolder holder = new InfoHolder();
		// initiate your holder with all your UI objects
		// ** only occurs once

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adt_people,null);
            holder.name = (TextView) convertView.findViewById(R.id.adtPeopleTxtUserName);
            holder.count = (TextView) convertView.findViewById(R.id.adtPeopleTxtCount);
            holder.photo = (ImageView) convertView.findViewById(R.id.adtPeopleImgUser);
			
			convertView.setTag(holder);
		}
        else {
			holder = (InfoHolder) convertView.getTag();
		}

        User user = users.get(position);

        holder.name.setText(user.username);
        // The count is converted to a string because setText with an int would treat it as a
        // string resource id.
        holder.count.setText(String.valueOf(user.numImages));

        String imageUrl = user.profile_image_url;
        // profile_image_url must be non-null, since isEmpty is called on it. A photo loads only
        // when the user has at least one image and a non-empty URL, so a user with numImages 0 and
        // a URL still gets the icon. Setting the icon in the else branch also clears any picture
        // left in a recycled row.
        if (user.numImages > 0 && !imageUrl.isEmpty()) {
            // fit().centerCrop() scales the image to the view's measured size and crops whatever
            // overflows.
            Picasso.with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_empty_user)
                    .fit().centerCrop()
                    .into(holder.photo);
        }

        else
            holder.photo.setImageResource(R.drawable.ic_empty_user);

		return convertView;
	}

	class InfoHolder {
		TextView name;
        TextView count;
		ImageView photo;
	}
}
