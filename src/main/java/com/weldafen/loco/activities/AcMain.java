/*
 * Hosts the main screen: four action-bar tabs (people, news, map, chats) whose fragments are
 * created on first selection and then attached or detached on each switch. The actionBar field and
 * refreshUnreadMsgCount come from AcTemplate. currentFragment tracks the visible tab and drives
 * the filter menu item, the refresh action and activity-result forwarding. The activity starts the
 * location service for its lifetime, fetches the user and the user state, registers with GCM, and
 * offers a friend-invite flow that goes either to a Facebook request dialog or to the contacts
 * screen.
 */
package com.weldafen.loco.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FriendPickerFragment;
import com.weldafen.loco.Key;
import com.weldafen.loco.Const;
import com.weldafen.loco.R;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.fragments.FrChats;
import com.weldafen.loco.fragments.FrMap;
import com.weldafen.loco.fragments.FrNews;
import com.weldafen.loco.fragments.FrPeople;
import com.weldafen.loco.fragments.OpenFiltersInterface;
import com.weldafen.loco.fragments.RefreshInterface;
import com.weldafen.loco.managers.FbManager;
import com.weldafen.loco.managers.GcmManager;
import com.weldafen.loco.services.SrvLocation;
import com.weldafen.loco.webservice.WebRequest;

import ua.at.tsvetkov.application.AppConfig;
import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcMain extends AcTemplate {
	private static final int	PICK_FRIENDS_ACTIVITY	= 1;

	/**
	 * Set only by onTabSelected, so it stays null until a tab has been selected.
	 */
	public Fragment				currentFragment;

	private ActionBar.Tab		tabPeople, tabNews, tabMap, tabChat;
	private MenuItem			menuItemFilter, menuItemInviteFriends, menuItemRefresh;
	private FbManager	fb;
	private Menu				menu;

	@SuppressWarnings("unused")
	private FriendPickerFragment	friendPickerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		tabPeople = actionBar.newTab().setIcon(R.drawable.ic_people);
		tabNews = actionBar.newTab().setIcon(R.drawable.ic_news);
		tabMap = actionBar.newTab().setIcon(R.drawable.ic_map);
		tabChat = actionBar.newTab().setIcon(R.drawable.ic_chat);

		tabPeople.setTabListener(new MainTabsListener(FrPeople.class));
		tabNews.setTabListener(new MainTabsListener(FrNews.class));
		tabMap.setTabListener(new MainTabsListener(FrMap.class));
		tabChat.setTabListener(new MainTabsListener(FrChats.class));

		// Per the ActionBar contract, the first tab added becomes selected, so FrPeople is created
		// during onCreate.
		actionBar.addTab(tabPeople);
		actionBar.addTab(tabNews);
		actionBar.addTab(tabMap);
		actionBar.addTab(tabChat);

		Intent locationService = new Intent(this, SrvLocation.class);
		startService(locationService);

		WebRequest.getUser(getUserHandler());
		GcmManager.getInstance(this).register();

		fb = new FbManager(this, savedInstanceState, fbCallback);

		// AcLogin forwards SHOW_CHAT_TAB only when there are unread messages.
		if (getIntent().getAction() != null && getIntent().getAction().equals(Key.SHOW_CHAT_TAB))
			tabChat.select();
	}

	/**
	 * The tag is the fragment's class name, so each tab finds its own fragment in the
	 * FragmentManager. The first selection adds the fragment; later selections re-attach the
	 * detached instance, which keeps it and its state between tab switches.
	 */
	protected class MainTabsListener implements ActionBar.TabListener {
		private String mTag;
		private Class<?> mClass;

		public MainTabsListener(Class<?> clz) {
			mTag = clz.getName();
			mClass = clz;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			refreshUnreadMsgCount();
			Fragment mFragment = getSupportFragmentManager().findFragmentByTag(mTag);

			if (mFragment == null) {
				mFragment = Fragment.instantiate(AcMain.this, mClass.getName());
				ft.add(android.R.id.content, mFragment, mTag);
			} else {
				ft.attach(mFragment);
			}
			currentFragment = mFragment;
			// During onCreate the options menu may not exist yet, so the filter item is left as
			// created. Once the menu exists, only the chats tab hides it.
			if (menu != null) {
				if (currentFragment instanceof FrPeople) {
					menuItemFilter.setVisible(true);
				}
				if (currentFragment instanceof FrChats) {
					menuItemFilter.setVisible(false);
				}
				if (currentFragment instanceof FrMap) {
					menuItemFilter.setVisible(true);
				}
				if (currentFragment instanceof FrNews) {
					menuItemFilter.setVisible(true);
				}
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			Fragment mFragment = getSupportFragmentManager().findFragmentByTag(mTag);

			if (mFragment != null) {
				ft.detach(mFragment);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.ac_main, menu);
		this.menu = menu;
		// These items are added in code without ids, so onOptionsItemSelected matches them by
		// title string.
		menuItemInviteFriends = menu.add(Const.MENU_INVITE_FRIENDS);
		menuItemFilter = menu.add(Const.MENU_FILTER);

		menuItemInviteFriends.setIcon(R.drawable.ic_menu_invite).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menuItemFilter.setIcon(R.drawable.ic_filters).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fb.onActivityResult(this, requestCode, resultCode, data);
		// Forwards the result to the visible tab's fragment after FbManager has handled it.
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		fb.addCallback();
	}

	@Override
	public void onStop() {
		super.onStop();
		fb.removeCallback();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fb.saveSession(outState);
	}

	protected void onResume() {
		super.onResume();
		WebRequest.getUserState(getUserStateHandler());

		GcmManager.getInstance(this).checkPlayServices();
		// The flag defaults to true, so the invite dialog appears on the first resume ever. It is
		// stored as false before showing, so the dialog appears only once.
		if (AppConfig.getBoolean(Key.IS_NEED_TO_INVITE_FRIENDS, true)) {
			AppConfig.putSetting(Key.IS_NEED_TO_INVITE_FRIENDS, false, true);
			showDialogInviteFriends();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(Const.MENU_FILTER)) {
			// The cast relies on these three fragment types implementing OpenFiltersInterface.
			// Chats gets no filter action.
			if (currentFragment instanceof FrPeople || currentFragment instanceof FrMap || currentFragment instanceof FrNews) {
				((OpenFiltersInterface) currentFragment).openFiltersPanel();
			}
			return true;
		} else if (item.getTitle().equals(Const.MENU_REFRESH)) {
			if (currentFragment instanceof FrPeople) {
				((RefreshInterface) currentFragment).refresh();
			}
			return true;
		} else if (item.getTitle().equals(Const.MENU_NEW_MESSAGES)) {
			// Index 3 is the chat tab, the fourth one added in onCreate.
			actionBar.setSelectedNavigationItem(3);
			return true;
		} else if (item.getTitle().equals(Const.MENU_INVITE_FRIENDS)) {
			showDialogInviteFriends();
			return true;
		}

		switch (item.getItemId()) {
			case R.id.actionProfile:
				Intent intent = new Intent(this, AcProfile.class);
				startActivity(intent);
				break;
			case R.id.actionCheckin:
				intent = new Intent(this, AcCheckIn.class);
				startActivity(intent);
				break;
			case R.id.actionLogout:
				WebRequest.logout();
				// The in-memory data is cleared and then saved, so the cleared state is what
				// AcLogin finds when autoLogin runs.
				DataHolder.get().clear();
				DataHolder.get().save();

				intent = new Intent(this, AcLogin.class);
				startActivity(intent);
				finish();
				break;
			case R.id.actionHelp:
				intent = new Intent(this, AcTour.class);
				startActivity(intent);
				break;
		}
		// Every branch of the switch falls through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		Intent locationService = new Intent(this, SrvLocation.class);
		// Pairs with startService in onCreate, so the location service runs only while this
		// activity exists.
		stopService(locationService);
		super.onDestroy();
	}

	/**
	 * Handler for get user state
	 **/
	private AbstractWebHandler getUserStateHandler() {
		return new AbstractWebHandler() {
			@Override
			public void onSuccess() {
				Log.v("Check In = " + DataHolder.get().isCheckIn + " at ID " + DataHolder.get().venueId + " at " + DataHolder.get().venueName);
			}

			@Override
			public void onError() {
				Log.v("Check In = " + DataHolder.get().isCheckIn + " at " + DataHolder.get().venueName);
			}
		};
	}

	/**
	 * Handler for get user
	 **/
	private AbstractWebHandler getUserHandler() {
		return new AbstractWebHandler() {
			@Override
			public void onSuccess() {
				Log.v("User details = " + DataHolder.get().user);
			}

			@Override
			public void onError() {
				Log.w("Can't receive user details");
			}
		};
	}

	/**
	 * Facebook callback for login
	 */
	private Session.StatusCallback	fbCallback	= new Session.StatusCallback() {
													@Override
													public void call(Session session, SessionState state, Exception exception) {
														if (state.isOpened()) {
															Log.v("Logged in FB ...");
															// Once a session opens, for example after
															// sendRequestDialog, the request dialog is sent with
															// the user's username in its text.
															fb.sendRequestDialog(AcMain.this, "Add me on Weldafen. My username is " + DataHolder.get().user.username);
														} else if (state.isClosed()) {
															Log.v("Logged out FB ...");
														}

														if (exception != null) Log.e(exception);
													}
												};

	/**
	 * Show Dialog for Invite friends
	 */
	private void showDialogInviteFriends() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_invite_friends, null);
		final RadioButton dlgInviteFriendsRbFacebook = (RadioButton) view.findViewById(R.id.dlgInviteFriendsRbFacebook);

		new AlertDialog.Builder(this).setMessage("Invite Friends").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The radio button picks the channel: Facebook goes through sendRequestDialog, and
				// anything else opens the contacts screen.
				if (dlgInviteFriendsRbFacebook.isChecked()) {
					sendRequestDialog();
				} else {
					Intent intent = new Intent(AcMain.this, AcContacts.class);
					startActivity(intent);
				}
				dialog.dismiss();
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Log.v("User cancel send invitation dialog");
			}
		}).setView(view).create().show();
	}

	private void sendRequestDialog() {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for read directly. Otherwise
		// openActiveSession is called with login UI allowed. Both routes report to fbCallback,
		// which shows the request dialog.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setCallback(fbCallback));
		} else {
			Session.openActiveSession(this, true, fbCallback);
		}
	}

	private void startPickerActivity(Uri data, int requestCode) {
		Intent intent = new Intent();
		intent.setData(data);
		intent.setClass(this, AcFacebookPicker.class);
		// The picker's result comes back through onActivityResult with the given request code.
		startActivityForResult(intent, requestCode);
	}
}
