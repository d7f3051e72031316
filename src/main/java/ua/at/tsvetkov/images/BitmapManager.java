/*
 * Renders a view into a new ARGB_8888 bitmap of the size the view asks for.
 */
package ua.at.tsvetkov.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

public class BitmapManager {

	/**
	 * Measures the view at its wanted size, lays it out and draws it into a new bitmap, so a view
	 * that was only inflated and never shown works too. An empty view gives a 1x1 bitmap.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view choose its own size; a view that wants 120x48 gives a 120x48
		// bitmap.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		// Bitmap.createBitmap throws for a zero width or height, hence the floor of 1.
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

}
