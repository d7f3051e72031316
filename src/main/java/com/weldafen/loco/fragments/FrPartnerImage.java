/*
 * Shows one partner image full-size in a fragment. The constructor stores the URL in the arguments
 * bundle, and onCreateView reads it back, inflates the layout and has Picasso load the URL into
 * the image view.
 */
package com.weldafen.loco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.weldafen.loco.R;

public class FrPartnerImage extends Fragment {

	private static final String IMAGE_URL = "imageUrl";

	String imageUrl;

	/** The system re-creates the fragment with this one; the URL comes back from the arguments. */
	public FrPartnerImage()
	{
	}

	public FrPartnerImage(String imageUrl)
	{
		Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		setArguments(args);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageUrl = getArguments().getString(IMAGE_URL);
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fr_partner_image, container, false);

		ImageView iv = (ImageView) rootView.findViewById(R.id.frPartnerImageView);
		
		// fit() waits until the image view has been measured and resizes the image to its bounds,
		// and centerInside() scales it so the whole picture stays visible without cropping.
		Picasso.with(getActivity()).load(imageUrl).fit().centerInside().into(iv);
			
		return rootView;
	}
}
