/*
 * Base activity for screens that react to new-message broadcasts. The receiver is registered in
 * onCreate and unregistered in onDestroy. Each broadcast with message text shows a dialog, but
 * only while the screen is between onResume and onPause. An action-bar item shows DataHolder's
 * unread count once the options menu exists. Subclasses must call super.onCreate, which also sets
 * up the actionBar field.
 */
package com.weldafen.loco.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.weldafen.loco.Key;
import com.weldafen.loco.Const;
import com.weldafen.loco.R;
import com.weldafen.loco.data.DataHolder;

import ua.at.tsvetkov.images.BitmapManager;
import ua.at.tsvetkov.util.Log;

public class AcTemplate extends ActionBarActivity {
	
	/**
	 * Lives from onCreate to onDestroy; both calls must stay paired or the registration leaks.
	 */
	private RcvNewMessages receiver;
	private AlertDialog dialogNewMessage;
	/**
	 * Stays null until onCreateOptionsMenu runs, so refreshUnreadMsgCount does nothing before
	 * then.
	 */
	private MenuItem menuItemNewMessages;
	protected Intent receivedIntent;
	
	protected ActionBar actionBar;
	private boolean isRunning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
		IntentFilter filter = new IntentFilter(Const.BROADCAST_MESSAGES_SERVICE);
		receiver = new RcvNewMessages();
		registerReceiver(receiver, filter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuItemNewMessages = menu.add(Const.MENU_NEW_MESSAGES);
		menuItemNewMessages.setIcon(R.drawable.ic_buble).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menuItemNewMessages.setVisible(false);
		refreshUnreadMsgCount();
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Shows the count by inflating view_refresh, writing the number into it and rendering that
	 * view to a bitmap used as the item's icon; a count of zero hides the item.
	 */
	public void refreshUnreadMsgCount() {
		if (menuItemNewMessages != null) {
			if (DataHolder.get().totalUnreadMessages == 0) {
				menuItemNewMessages.setVisible(false);
			} else {
				View refreshView = LayoutInflater.from(this).inflate(R.layout.view_refresh, null);
				TextView unreadMessagesCount = (TextView) refreshView.findViewById(R.id.viewRefreshTxtCountUnreadMessages);
				menuItemNewMessages.setVisible(true);
				unreadMessagesCount.setText(Integer.toString(DataHolder.get().totalUnreadMessages));
				Bitmap bitmap = BitmapManager.getBitmapFromView(refreshView);
				menuItemNewMessages.setIcon(new BitmapDrawable(getResources(), bitmap));
			}
		}
	}
	
	/** Lifecycle callbacks --------------------------------------------------------------------- */
	
	@Override
	protected void onResume() {
		super.onResume();
		// isRunning gates callNewMessageDialog so no dialog is shown while the screen is paused or
		// in the background.
		isRunning = true;		
	}
	
	@Override
	protected void onPause() {
		isRunning = false;
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps the latest intent for subclasses; getIntent() still returns the intent the
		// activity was started with.
		receivedIntent = intent;
		if (intent.getAction() != null)
			Log.e("Received intent " + intent.getAction());
		
		super.onNewIntent(intent);
	}
	
	
	/** Dialogs --------------------------------------------------------------------------------- */

	public void callNewMessageDialog(String msg) {
		if (isRunning) {
			AlertDialog.Builder builder 
				= new AlertDialog.Builder(this);
			
			builder.setMessage(msg)
			.setTitle("Received new message!")
			.setPositiveButton("Show", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					callAcMainWithChat();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Dismisses whichever dialog was created most recently, since each new message
					// replaces this field.
					dialogNewMessage.dismiss();
				}
			});
			
			dialogNewMessage = builder.create();
			// Refreshed here so the badge reflects the count when the dialog appears.
			refreshUnreadMsgCount();
			dialogNewMessage.show();
		}
	}
	
	



	protected void callAcMainWithChat() {
		Intent intent = new Intent(this, AcMain.class);
    	// CLEAR_TOP reuses an existing AcMain and finishes the activities above it; the action
    	// asks AcMain to open its chat tab.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.setAction(Key.SHOW_CHAT_TAB);
    	startActivity(intent);
	}
	
	
	/** Receivers -------------------------------------------------------------------------------*/
	
	
	/** RcvNewMessages listens for new messages broadcast by the messages service */
	private class RcvNewMessages extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without this extra are ignored.
			String msg = intent.getStringExtra(Key.RECEIVED_NEW_MESSAGE);
			if (msg != null) 
				callNewMessageDialog(msg);
		}
	}

}
