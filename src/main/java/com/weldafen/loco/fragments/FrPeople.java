/*
 * Shows a grid of users loaded through AdtPeople, with a filter panel, a swipe-to-refresh and an
 * optional timed poll. On resume, filter settings flow from the Filter singleton into both the
 * panel views and the private filter fields. Apply copies the views back into the fields and the
 * singleton. Every reload passes those same fields to adapter.initData. A Handler reposts
 * pollServer to repeat the reload until it is stopped. Tapping a cell opens the partner profile
 * for the user at that position in User.users.
 */
package com.weldafen.loco.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.weldafen.loco.Const;
import com.weldafen.loco.Key;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcPartnerProfile;
import com.weldafen.loco.adapters.AdtPeople;
import com.weldafen.loco.data.Filter;
import com.weldafen.loco.data.User;

import java.util.List;

/**
 * The refresh() and openFiltersPanel() methods let code holding this fragment through these
 * interfaces reload the grid or toggle the panel.
 */
public class FrPeople extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, RefreshInterface, OpenFiltersInterface {

	// views
	private GridView frPeopleGridView;
	private EditText frPeopleEdtSearchString;
	private EditText frPeopleEdtFrom;
	private EditText frPeopleEdtTo;
	private LinearLayout frPeopleLayoutFilters;

	private Button frPeopleBtnClearSearchString;
	private Button frPeopleBtnApplayFilters;
	private Button frPeopleBtnCancelFilters;

	private RadioButton frPeopleRadioByLocation;
	private RadioButton frPeopleRadioByName;

	private CheckBox frPeopleCheckBoxPhoto;
	private CheckBox frPeopleCheckBoxFemale;
	private CheckBox frPeopleCheckBoxMale;

	// swipe refresh
	private SwipeRefreshLayout mSwipeRefreshLayout;

	// adapter
	private AdtPeople adapter;

	// filter values
	private int pageNumber;
	/**
	 * These fields are the arguments of every initData call; loadFilters fills them from the
	 * singleton and setFilters fills them from the panel views.
	 */
	private String filterSearchString;
	private String filterCriteria;
	/**
	 * Only loadFilters assigns this; setFilters and saveFilters leave it as it was, so it keeps
	 * the value loaded on resume.
	 */
	private boolean filterNearest;
	private String filterAgeFrom;
	private String filterAgeTo;
	/**
	 * Holds "M" or "F" when exactly one sex box is checked, and the empty string when both or
	 * neither are.
	 */
	private String filterSex;
	private boolean filterPhoto;

	// asynchronous task
	private Handler pollHandler;
	/**
	 * Number of extra positions added before and after the visible range in getVisibleUsers.
	 */
	private static final int VISIBLE_USERS_OFFSET = 12;
	/**
	 * Delay in milliseconds given to postDelayed, so polls run 10 seconds apart.
	 */
	private static final int UPDATE_DELAY = 10000;

	/**
	 * Passed unchanged as the count argument of every initData call.
	 */
	private static final int PEOPLE_COUNT = 999;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_people, container, false);

		frPeopleGridView = (GridView) view.findViewById(R.id.frPeopleGridView);
		frPeopleLayoutFilters = (LinearLayout) view
				.findViewById(R.id.frPeopleLayoutFilters);

		frPeopleEdtSearchString = (EditText) view
				.findViewById(R.id.frPeopleEdtSearchString);
		frPeopleEdtFrom = (EditText) view.findViewById(R.id.frPeopleEdtFrom);
		frPeopleEdtTo = (EditText) view.findViewById(R.id.frPeopleEdtTo);

		frPeopleBtnClearSearchString = (Button) view
				.findViewById(R.id.frPeopleBtnClearSearchString);
		frPeopleBtnApplayFilters = (Button) view
				.findViewById(R.id.frPeopleBtnApplayFilters);
		frPeopleBtnCancelFilters = (Button) view
				.findViewById(R.id.frPeopleBtnCancelFilters);

		frPeopleRadioByLocation = (RadioButton) view
				.findViewById(R.id.frPeopleRadioByLocation);
		frPeopleRadioByName = (RadioButton) view
				.findViewById(R.id.frPeopleRadioByName);

		frPeopleCheckBoxPhoto = (CheckBox) view
				.findViewById(R.id.frPeopleCheckBoxPhoto);
		frPeopleCheckBoxFemale = (CheckBox) view
				.findViewById(R.id.frPeopleCheckBoxFemale);
		frPeopleCheckBoxMale = (CheckBox) view
				.findViewById(R.id.frPeopleCheckBoxMale);

		// swipe-refresh
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.frPeopleSwipeRefresh);
		mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		// This anonymous listener is the one registered, so a swipe runs this reload rather than
		// the fragment's own onRefresh, though both pass the same arguments.
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The adapter is assigned further down, but this code only runs on a later
						// swipe, after onCreateView has returned.
						adapter.initData(pageNumber, PEOPLE_COUNT,
								filterSex, filterAgeFrom,
								filterAgeTo, filterSearchString,
								filterCriteria, filterNearest,
								filterPhoto);	
					}
				});

		frPeopleBtnClearSearchString.setOnClickListener(this);
		frPeopleBtnApplayFilters.setOnClickListener(this);
		frPeopleBtnCancelFilters.setOnClickListener(this);

		// adapter
		adapter = new AdtPeople(getActivity(), mSwipeRefreshLayout);
		frPeopleGridView.setAdapter(adapter);
		frPeopleGridView.setOnItemClickListener(getOnItemClickListener());

		// Nothing else assigns pageNumber, so every load requests page 1.
		pageNumber = 1;

		// The no-argument Handler binds to the looper of the thread running onCreateView, so
		// pollServer runs on that thread.
		pollHandler = new Handler();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frPeopleBtnClearSearchString:
			// This only empties the text box; the filter fields stay unchanged until Apply.
			frPeopleEdtSearchString.setText("");
			break;
		case R.id.frPeopleBtnCancelFilters:
			// Cancel leaves edited views as they are, but the next onResume overwrites them from
			// the singleton via clearFields.
			hideFiltersPanel();
			break;
		case R.id.frPeopleBtnApplayFilters:
			// setFilters must run before initData so the reload uses the new values; it also saves
			// them to the singleton.
			setFilters();
			frPeopleLayoutFilters.setVisibility(View.GONE);
			adapter.initData(pageNumber, PEOPLE_COUNT, filterSex,
					filterAgeFrom, filterAgeTo, filterSearchString,
					filterCriteria, filterNearest, filterPhoto);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// The views are restored before the fields and the reload runs last, so it uses the saved
		// settings even after returning from the profile screen.
		clearFields();
		loadFilters();
		adapter.initData(pageNumber, PEOPLE_COUNT, filterSex,
				filterAgeFrom, filterAgeTo, filterSearchString, filterCriteria,
				filterNearest, filterPhoto);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		adapter.initData(pageNumber, PEOPLE_COUNT, filterSex,
				filterAgeFrom, filterAgeTo, filterSearchString, filterCriteria,
				filterNearest, filterPhoto);
	}

	/**
	 * Rather than emptying the panel, this copies the saved Filter state into the views; exactly
	 * one radio button ends up checked because the location button takes the negation.
	 */
	private void clearFields() {
		Filter f = Filter.getInstance();

		frPeopleEdtSearchString.setText(f.peopleText);

		frPeopleRadioByName.setChecked(f.peopleByName);
		frPeopleRadioByLocation.setChecked(!f.peopleByName);

		frPeopleCheckBoxMale.setChecked(f.peopleMale);
		frPeopleCheckBoxFemale.setChecked(f.peopleFemale);

		frPeopleEdtFrom.setText(f.peopleAgeFrom);
		frPeopleEdtTo.setText(f.peopleAgeTo);

		frPeopleCheckBoxPhoto.setChecked(f.peopleWithPhoto);
	}

	/**
	 * Example: with only Male checked filterSex becomes "M", and with both boxes checked it
	 * becomes "" as it does with none.
	 */
	private void setFilters() {
		filterSearchString = frPeopleEdtSearchString.getText().toString();

		if (frPeopleRadioByName.isChecked())
			filterCriteria = Const.CRITERIA_BY_NAME;
		else
			filterCriteria = Const.CRITERIA_BY_LOCATION;

		if (frPeopleCheckBoxMale.isChecked() && frPeopleCheckBoxFemale.isChecked()) 
			filterSex = "";
		else if (frPeopleCheckBoxMale.isChecked())
			filterSex = "M";
		else if (frPeopleCheckBoxFemale.isChecked())
			filterSex = "F";
		else
			filterSex = "";

		// The age texts are kept as raw strings with no parsing or range check, so an empty box
		// sends an empty string.
		filterAgeFrom = frPeopleEdtFrom.getText().toString();
		filterAgeTo = frPeopleEdtTo.getText().toString();
		filterPhoto = frPeopleCheckBoxPhoto.isChecked();

		// Saving here is what lets clearFields and loadFilters restore these choices on the next
		// resume.
		saveFilters();
	}

	/**
	 * Everything is read again from the views except the search text, which comes from
	 * filterSearchString; peopleNearest is not written.
	 */
	private void saveFilters() {
		Filter f = Filter.getInstance();

		f.peopleText = filterSearchString;

		f.peopleByName = frPeopleRadioByName.isChecked();

		f.peopleMale = frPeopleCheckBoxMale.isChecked();
		f.peopleFemale = frPeopleCheckBoxFemale.isChecked();

		f.peopleAgeFrom = frPeopleEdtFrom.getText().toString();
		f.peopleAgeTo = frPeopleEdtTo.getText().toString();

		f.peopleWithPhoto = frPeopleCheckBoxPhoto.isChecked();
	}

	/**
	 * This uses the same criteria and sex mapping as setFilters, applied to the singleton's
	 * booleans instead of the views.
	 */
	private void loadFilters() {
		Filter f = Filter.getInstance();

		filterSearchString = f.peopleText;

		if (f.peopleByName) // filterCriteria
			filterCriteria = Const.CRITERIA_BY_NAME;
		else
			filterCriteria = Const.CRITERIA_BY_LOCATION;

		if (f.peopleMale && f.peopleFemale)
			filterSex = "";
		else if (f.peopleMale) // filterSex
			filterSex = "M";
		else if (f.peopleFemale)
			filterSex = "F";
		else
			filterSex = "";

		filterAgeFrom = f.peopleAgeFrom;
		filterAgeTo = f.peopleAgeTo;
		filterNearest = f.peopleNearest;
		filterPhoto = f.peopleWithPhoto;
	}

	private AdapterView.OnItemClickListener getOnItemClickListener() {

		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						AcPartnerProfile.class);
				// This assumes a grid position equals the index in the shared User.users list; a
				// position past its end would throw IndexOutOfBoundsException.
				User user = User.users.get(position);

				intent.putExtra(Key.USER_ID, user.user_id);
				intent.putExtra(Key.USER_NAME, user.username);

				getActivity().startActivity(intent);
			}
		};
	}

	@Override
	public void openFiltersPanel() {

		// isShown() is true only when the panel and all its ancestors are visible, so the tap
		// hides a showing panel and shows it otherwise.
		if (frPeopleLayoutFilters.isShown())
			frPeopleLayoutFilters.setVisibility(View.GONE);
		else
			frPeopleLayoutFilters.setVisibility(View.VISIBLE);
	}

	public void hideFiltersPanel() {
		frPeopleLayoutFilters.setVisibility(View.GONE);
	}

	@Override
	public void refresh() {
		adapter.initData(pageNumber, PEOPLE_COUNT, filterSex,
				filterAgeFrom, filterAgeTo, filterSearchString, filterCriteria,
				filterNearest, filterPhoto);
	}

	/**
	 * Example: with cells 20 to 31 visible and 40 users, startPos becomes 8 and endPos min(40, 43)
	 * = 40, so users 8 to 39 are logged.
	 */
	private void getVisibleUsers() {
		List<User> users = User.users;

		int startPos = frPeopleGridView.getFirstVisiblePosition();
		int endPos = frPeopleGridView.getLastVisiblePosition();

		// include offset
		startPos = Math.max(0, startPos - VISIBLE_USERS_OFFSET);
		// endPos is exclusive in the loop below, so the range reaches 11 positions past the last
		// visible cell but 12 before the first.
		endPos = Math.min(users.size(), endPos + VISIBLE_USERS_OFFSET);

		for (int i = startPos; i < endPos; i++) {
			User u = users.get(i);
			Log.e("User", "position " + i + "; id " + u.user_id);
		}
	}

	/**
	 * The first reload runs immediately on the calling thread, and later ones follow every
	 * UPDATE_DELAY.
	 */
	public void callAsynchronousTask() {

		pollServer.run();
	}

	/**
	 * Each run reposts itself, so polling continues until stopAsynchronousTask removes the pending
	 * post.
	 */
	Runnable pollServer = new Runnable() {

		@Override
		public void run() {
			Log.e("callAsynchronousTask", "run");

			// reload people and schedule the next poll
			adapter.initData(pageNumber, PEOPLE_COUNT, filterSex,
					filterAgeFrom, filterAgeTo, filterSearchString, filterCriteria,
					filterNearest, filterPhoto);

			pollHandler.postDelayed(pollServer, UPDATE_DELAY);
		}
	};

	public void stopAsynchronousTask() {
		// removeCallbacks drops every pending post of this Runnable, but it does not stop a run
		// already in progress.
		pollHandler.removeCallbacks(pollServer);
	}

}
