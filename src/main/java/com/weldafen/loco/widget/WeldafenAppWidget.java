/*
 * Home-screen widget provider that on every update writes DataHolder's unread total into each
 * placed widget and makes the whole layout open AcLogin with the SHOW_CHAT_TAB action.
 */
package com.weldafen.loco.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.weldafen.loco.Key;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcLogin;
import com.weldafen.loco.data.DataHolder;

/**
 * Shows the number of unread chat messages; a tap opens the app on the Chats tab.
 */
public class WeldafenAppWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, AcLogin.class);
		intent.setAction(Key.SHOW_CHAT_TAB);
		// One PendingIntent serves all widgets; with request code 0 and FLAG_UPDATE_CURRENT an
		// existing matching one is reused and updated rather than a new one made.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weldafen_app_widget);
			// The count is read when the update runs, so the widget is only as fresh as the last
			// update broadcast, such as the one SrvMessages sends.
			views.setTextViewText(R.id.weldafenAppWidgetTxtUnreadCount, Integer.toString(DataHolder.get().totalUnreadMessages));
			views.setOnClickPendingIntent(R.id.weldafenAppWidgetLayout, pendingIntent);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
