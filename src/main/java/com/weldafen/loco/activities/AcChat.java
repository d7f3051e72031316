/*
 * Shows a private chat with one user and sends them text and photo messages. The partner's id and
 * name come from intent extras. AdtChat loads the message list: on create, on swipe or menu
 * refresh, on every resume while checked in, and after each send. A photo picked through
 * DlgSelectImage arrives via updatePhotoHandler and is kept in the photo field until sendMessage
 * sends it together with the typed text. The send handler then reloads the list and clears both
 * inputs. Without a check-in in DataHolder, resuming offers to open AcCheckIn instead of loading
 * messages. The unread-count handler refreshes the count and broadcasts an update to the
 * home-screen widget.
 */
package com.weldafen.loco.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.loco.Key;
import com.weldafen.loco.Const;
import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtChat;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.dialogs.DlgSelectImage;
import com.weldafen.loco.webservice.WebRequest;
import com.weldafen.loco.widget.WeldafenAppWidget;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcChat extends AcTemplate implements View.OnClickListener {
	private int userId;
	private String userName;
	private ListView acChatListView;
	private ImageView acChatImgTakePhoto;
	private ImageView acChatImgTakeMessage;
	private EditText acChatEdtMessage;
	private AdtChat adapter;
	//progress
	private DlgProgress mProgressDialog;

	private DlgSelectImage dlgSelectImage;

	/** The photo */
	private Bitmap photo;
	//refresh layout
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chat);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		acChatListView = (ListView) findViewById(R.id.acChatListView);
		acChatImgTakePhoto = (ImageView) findViewById(R.id.acChatImgTakePhoto);
		acChatImgTakeMessage = (ImageView) findViewById(R.id.acChatImgTakeMessage);
		acChatEdtMessage = (EditText) findViewById(R.id.acChatEdtMessage);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.acChatSwipeRefresh);
		mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Swipe refresh, the refresh menu item and onCreate pass "0". Sending and onResume
				// pass "".
				adapter.initData("0");
			}
		});

		acChatImgTakePhoto.setOnClickListener(this);
		acChatImgTakeMessage.setOnClickListener(this);

		mProgressDialog = new DlgProgress(AcChat.this);

		// Defaults to 0 when the extra is absent, and that id is then used for loading and
		// sending.
		userId = getIntent().getIntExtra(Key.USER_ID, 0);
		userName = getIntent().getStringExtra(Key.USER_NAME);		
		actionBar.setSubtitle("Private chat with " + userName);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		// The adapter gets the swipe layout so that it can control the layout's refreshing
		// indicator while loading.
		adapter = new AdtChat(AcChat.this, userId, mSwipeRefreshLayout);
		acChatListView.setAdapter(adapter);
		adapter.initData("0");
		
		// Created here, before onStart runs, so the lifecycle calls forwarded below always find it
		// set.
		dlgSelectImage = new DlgSelectImage(this, acChatImgTakePhoto, updatePhotoHandler, savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isItemClicked = true;
		// The refresh item is matched by its title text rather than by its id.
		if (item.getTitle().equals(Const.MENU_REFRESH)) {
			adapter.initData("0");
		} else {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			// Unhandled items return false here without going to the superclass.
			default:
				isItemClicked = false;
			}
		}
		return isItemClicked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acChatImgTakePhoto:
			dlgSelectImage.show(R.string.SelectImageUpload);
			break;
		case R.id.acChatImgTakeMessage:
			sendMessage();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();  // Always call the superclass method first
	    dlgSelectImage.onStart();
	}

	@Override
	public void onStop() {
	    super.onStop();  // Always call the superclass method first
	    dlgSelectImage.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    dlgSelectImage.onSaveInstanceState(outState);
	}
	
	// the image selection dialog handles the result of picking or taking a photo
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass is not called, so every result goes to the dialog.
		dlgSelectImage.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scrolls the chat list to the last message.
	 */
	public void rollToLast() {
		// The adapter's count is used as the scroll target, so the list scrolls to the end of the
		// current data.
		int position = adapter.getCount();
		acChatListView.smoothScrollToPosition(position);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler updatePhotoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.v("Taked photo");
			// The dialog reports success with the Activity constant RESULT_OK; any other value
			// only logs a warning.
			if(msg.what == RESULT_OK) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The chosen bitmap is kept for the next send and also replaces the camera
						// icon as a preview.
						photo = dlgSelectImage.getBitmap();
						acChatImgTakePhoto.setImageBitmap(photo);
					}
				});
			}
			else {
				Log.w("Can't get image");
			}
		}
	};
	/**
	 * Called when sending a message has finished: reloads the chat and clears the input.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Concatenating with an empty string means a null obj logs as "null" instead of
			// throwing.
			Log.v(msg.obj+"");
			mProgressDialog.dismiss();
			// Reloads with "" so that the new message appears.
			adapter.initData("");
			// Clearing the photo and restoring the icon stops the next message from sending the
			// same image again.
			photo = null;
			acChatImgTakePhoto.setImageResource(R.drawable.ic_takephoto);
			acChatEdtMessage.setText("");
			super.handleMessage(msg);
		}
	};

	/**
	 * Send messages.
	 */
	private void sendMessage() {		
		String msg = acChatEdtMessage.getText().toString();
		// A send needs text, a photo, or both; with neither, the tap does nothing and no message
		// is shown.
		if (msg.length() != 0 || photo != null) {
			mProgressDialog.show();
			// The partner id goes to the request as a string. The handler runs when sending
			// finishes, whatever the outcome.
			WebRequest.sendChatMessage(photo, msg, String.valueOf(userId),handler);
		}
	}

	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so when checked in a fresh screen loads twice:
		// first with "0", then with "".
		if (DataHolder.get().isCheckIn) {
			adapter.initData("");
		} else {
			onNotCheckIn();
		}
		super.onResume();
	}

	private AbstractWebHandler refreshUnreadMsgCountHandler = new AbstractWebHandler() {
		@Override
		public void onSuccess() {
			// The work is posted to the UI thread, because it touches views and sends a broadcast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshUnreadMsgCount();
					updateWidget();
				}
			});
		}
		@Override
		public void onError() {
		}
	};

	public void refreshUnreadMsg() {
		// No request is made when the cached total is zero or below.
		if (DataHolder.get().totalUnreadMessages > 0) {
			WebRequest.getTotalUnreadCountChatMessages(refreshUnreadMsgCountHandler);
		}
	}

	/**
	 * Offers the user to check in before accessing the chat.
	 */
	private void onNotCheckIn() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// After check-in, returning here runs onResume again, which rechecks DataHolder and loads
		// the chat.
		builder.setPositiveButton(R.string.CheckIn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(AcChat.this, AcCheckIn.class);
				startActivity(intent);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling leaves the screen open with nothing loaded by onResume.
				Log.v("User does not want to check in");
			}
		}).setMessage(R.string.You_need_to_Check_In_to_get_access_to_the_information).show();
	}
	
    /**
     * Broadcasts an update to all placed WeldafenAppWidget instances. With none placed, ids is
     * empty.
     */
    private void updateWidget() {
        Intent updateWidgetIntent = new Intent(this, WeldafenAppWidget.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int [] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(
                new ComponentName(this, WeldafenAppWidget.class));
        // Passing every placed widget id makes the receiver update all instances at once.
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        this.sendBroadcast(updateWidgetIntent);
    }
}
