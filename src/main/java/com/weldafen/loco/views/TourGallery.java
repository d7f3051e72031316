/*
 * Gallery subclass with no behaviour of its own; the three constructors let it be built in code or
 * inflated from XML, with or without a style.
 */
package com.weldafen.loco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the help tour's images.
 */
@SuppressWarnings("deprecation")
public class TourGallery extends Gallery {

	public TourGallery(Context context) {
		super(context);
	}

	public TourGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TourGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
