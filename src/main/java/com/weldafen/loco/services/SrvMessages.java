/*
 * Handles pushed new-message notices one at a time on the IntentService's worker thread. The
 * parsed sender and text are read back from static fields of PrsNewMessageCome. They are then sent
 * out twice: as the app's BROADCAST_MESSAGES_SERVICE broadcast carrying a "user: text" line, and
 * as a widget update.
 */
package com.weldafen.loco.services;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.weldafen.loco.Const;
import com.weldafen.loco.Key;
import com.weldafen.loco.data.parsers.PrsNewMessageCome;
import com.weldafen.loco.widget.WeldafenAppWidget;

import ua.at.tsvetkov.util.Log;

/**
 * Handles a pushed new-message notice: parses it, tells the open screens and refreshes the widget.
 */
public class SrvMessages extends IntentService {

	public SrvMessages() {
		super("SrvMessages");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String message = intent.getStringExtra("message");
		// A notice that makes the parser throw ends here, with no broadcast and no widget update.
		try {
			new PrsNewMessageCome().process(message);
		} catch (Exception e) {
			Log.e(e);
			return;
		}
		Intent broadcast = new Intent(Const.BROADCAST_MESSAGES_SERVICE);
		// For example sender u and text t give the line "u: t".
		broadcast.putExtra(Key.RECEIVED_NEW_MESSAGE, PrsNewMessageCome.user + ": " + PrsNewMessageCome.text);
		sendBroadcast(broadcast);

		// An explicit update for every placed widget id makes WeldafenAppWidget.onUpdate redraw
		// the unread count.
		Intent updateWidgetIntent = new Intent(this, WeldafenAppWidget.class);
		updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, WeldafenAppWidget.class)));
		sendBroadcast(updateWidgetIntent);
	}
}
