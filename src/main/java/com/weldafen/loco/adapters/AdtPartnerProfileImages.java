/*
 * Shows a partner's photo URLs as image rows, one row per URL, loaded through Universal Image
 * Loader with memory and disk caching. The list starts empty, and init points it at the User's
 * images list. A row whose URI is empty shows the default user icon.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldafen.loco.R;
import com.weldafen.loco.data.User;
import com.weldafen.loco.listeners.AnimateFirstDisplayListener;

import java.util.ArrayList;

public class AdtPartnerProfileImages extends BaseAdapter {

	private ArrayList<String> imgUrls = new ArrayList<String>();
	private LayoutInflater inflater;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AdtPartnerProfileImages(Activity activity) {
		inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.ic_empty_user)
				.build();
	}

	/**
	 * A null partner leaves the current list in place. The list is the User's own, not a copy, and
	 * init does not notify, so a view that is already bound refreshes only when
	 * notifyDataSetChanged is called.
	 */
	public void init(User partner) {
        if (partner != null)
		    imgUrls = partner.images;
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imgUrls.get(position);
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
			convertView = inflater.inflate(R.layout.adt_partner_profile, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.adtPartnerProfileImage);
			
			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
		}
		
		// The holder's ImageView is reused across rows, and each bind loads the URL for the
		// current position into it.
		ImageLoader.getInstance().displayImage(imgUrls.get(position),
				holder.photo, options, animateFirstListener);
		return convertView;
	}

	class InfoHolder {
		ImageView photo;
	}
}
