package com.weldafen.loco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.weldafen.loco.R;

/**
 * Shows a single image from a URL.
 */
public class FrPartnerImage extends Fragment {

	String imageUrl;

	public FrPartnerImage(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fr_partner_image, container, false);

		ImageView iv = (ImageView) rootView.findViewById(R.id.frPartnerImageView);
		
		// fit() waits until the view is measured; centerInside() then scales the whole image
		// within it, keeping aspect ratio.
		Picasso.with(getActivity()).load(imageUrl).fit().centerInside().into(iv);
			
		return rootView;
	}
}
