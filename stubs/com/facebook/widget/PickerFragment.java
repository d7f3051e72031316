/*
 * Stand-in for the Facebook SDK 3 class com.facebook.widget.PickerFragment (the Graph API behind it
 * is an outside service): a support Fragment with the list of Graph objects to pick from and a Done
 * button reported to its OnDoneButtonClickedListener. The stand-in Graph API lists no one.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.model.GraphObject;

/**
 * The view is a fixed text line and a Done button, with no list, title bar or loadData, all of
 * which the SDK fragment has.
 */
public abstract class PickerFragment<T extends GraphObject> extends Fragment {

	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	private OnDoneButtonClickedListener	onDoneButtonClickedListener;

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener onDoneButtonClickedListener) {
		this.onDoneButtonClickedListener = onDoneButtonClickedListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView empty = new TextView(getActivity());
		empty.setText("No one to show");
		Button done = new Button(getActivity());
		done.setText("Done");
		layout.addView(empty);
		layout.addView(done);

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDoneButtonClickedListener != null) {
					onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
				}
			}
		});
		return layout;
	}
}
