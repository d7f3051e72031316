/*
 * Supplies a Gallery with one ImageView per drawable resource id and reuses the views the Gallery
 * hands back.
 */
package com.weldafen.loco.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One full-size page per drawable id of the tour.
 */
@SuppressWarnings("deprecation")
public class AdtTourGallery extends BaseAdapter {

	private Context context;
	private Integer[] imageIds;

	public AdtTourGallery(Context context, Integer[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids match items only while the array stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its layout params and scale type, so only a new view gets them;
		// every view, new or reused, gets the image for its own position.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Gallery.LayoutParams is used because the parent is a Gallery.
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(imageIds[position]);
		return imageView;
	}
}
