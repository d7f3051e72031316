/*
 * Checks the people grid on AcMain's first tab against the test server: users are created under a
 * shared unique prefix, the filter panel narrows them by name, sex and age, pull-to-refresh
 * reloads under the same filters, and tapping a cell opens that user's profile. Filter is a shared
 * instance, so defaultFilter resets its people fields after each test. names() reads the usernames
 * off the grid adapter in display order.
 */
package com.weldafen.loco.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.activities.AcMain;
import com.weldafen.loco.activities.AcMainTest;
import com.weldafen.loco.activities.AcPartnerProfile;
import com.weldafen.loco.data.Filter;
import com.weldafen.loco.data.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class FrPeopleTest extends ServerTestBase {

	@After
	public void defaultFilter() {
		Filter f = Filter.getInstance();
		f.peopleText = f.peopleAgeFrom = f.peopleAgeTo = "";
		f.peopleMale = f.peopleFemale = f.peopleByName = true;
	}

	@Test
	public void gridIsFilteredRefreshedAndOpensAProfile() throws Exception {
		// The nanoTime prefix makes the names unique to this run, so a name search for it finds
		// only these users.
		String tag = "Pp" + System.nanoTime();
		createUser(tag + "Ann", "F", "01/02/1990");
		createUser(tag + "Bob", "M", "01/02/1990");
		createUser(tag + "Cat", "F", "01/02/2004");
		signedIn("Pat", "M");
		AcMain main = AcMainTest.main(0);
		View view = main.currentFragment.getView();
		GridView grid = (GridView) view.findViewById(R.id.frPeopleGridView);
		// containsAll rather than equals, since the unfiltered grid also holds other users on the
		// server.
		waitUntil(() -> names(grid).containsAll(Arrays.asList(tag + "Ann", tag + "Bob", tag + "Cat")));

		AcMainTest.menu(main, "MENU_FILTER");
		assertEquals(View.VISIBLE, view.findViewById(R.id.frPeopleLayoutFilters).getVisibility());
		((EditText) view.findViewById(R.id.frPeopleEdtSearchString)).setText(tag);
		((CheckBox) view.findViewById(R.id.frPeopleCheckBoxMale)).setChecked(false);
		((EditText) view.findViewById(R.id.frPeopleEdtFrom)).setText("30");
		((EditText) view.findViewById(R.id.frPeopleEdtTo)).setText("40");
		// With the prefix search, Male off and ages 30 to 40, Ann (F, 1990) stays, Bob is dropped
		// by sex and Cat (2004) by age.
		view.findViewById(R.id.frPeopleBtnApplayFilters).performClick();
		waitUntil(() -> names(grid).equals(Arrays.asList(tag + "Ann")));

		createUser(tag + "Dee", "F", "01/02/1991");
		// Dee is created after the filter was applied; the refresh must pick her up under the same
		// filters, giving Ann then Dee.
		pull((SwipeRefreshLayout) view.findViewById(R.id.frPeopleSwipeRefresh));
		waitUntil(() -> names(grid).equals(Arrays.asList(tag + "Ann", tag + "Dee")));

		// Position 1 is Dee, and the started intent must carry her name and the user_id of the
		// User at the same index of User.users.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AcPartnerProfile.class.getName(), next.getComponent().getClassName());
		assertEquals(tag + "Dee", next.getStringExtra("USER_NAME"));
		assertEquals(User.users.get(1).user_id, next.getIntExtra("USER_ID", -1));

		AcMainTest.menu(main, "MENU_FILTER");
		// Switching the search to by location, with the other filters unchanged, leaves the grid
		// empty.
		view.findViewById(R.id.frPeopleRadioByLocation).performClick();
		view.findViewById(R.id.frPeopleBtnApplayFilters).performClick();
		waitUntil(() -> names(grid).isEmpty());
		AcMainTest.menu(main, "MENU_FILTER");
		view.findViewById(R.id.frPeopleRadioByName).performClick();
		((CheckBox) view.findViewById(R.id.frPeopleCheckBoxFemale)).setChecked(false);
		// Male was unchecked earlier and Female is now off too, and the expected result shows that
		// no sex filter applies then: Ann, Bob and Dee match the prefix and ages, while Cat still
		// fails the age range.
		view.findViewById(R.id.frPeopleBtnApplayFilters).performClick();
		waitUntil(() -> names(grid).equals(Arrays.asList(tag + "Ann", tag + "Bob", tag + "Dee")));
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((User) grid.getAdapter().getItem(i)).username);
		}
		return names;
	}
}
