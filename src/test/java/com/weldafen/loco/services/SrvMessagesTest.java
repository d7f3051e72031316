/*
 * Follows a push message through the app: a GCM broadcast with a JSON payload is received,
 * SrvMessages is started and run by hand, and the test checks the alert dialog, the action-bar
 * badge and the unread count on a home-screen widget. It then follows the dialog's button into
 * AcMain's chat tab. Finally it follows a widget tap through AcLogin, which goes on from the
 * stored password and opens AcMain with the chat action.
 */
package com.weldafen.loco.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.activities.AcLogin;
import com.weldafen.loco.activities.AcMain;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.widget.WeldafenAppWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class SrvMessagesTest extends ServerTestBase {

	@Test
	public void pushShowsDialogBadgeAndWidget() throws Exception {
		signedIn("Pia", "F");
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// A widget instance must exist for the push to write its unread count into.
		int widget = widgets.createWidget(WeldafenAppWidget.class, R.layout.weldafen_app_widget);
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		waitUntil(() -> true);
		// The first options-menu item is the new-messages badge, hidden while nothing is unread.
		MenuItem badge = shadowOf(main).getOptionsMenu().getItem(0);
		assertFalse(badge.isVisible());
		while (shadowOf(app).getNextStartedService() != null) ;

		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND"); // the GCM sender holds it
		// The receiver reads the message extra: totalUnread 3 is what the widget must show, and
		// the nested msg supplies the dialog text.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.weldafen.loco")
				.putExtra("message", "{\"totalUnread\":\"3\",\"msg\":{\"user\":\"Bob\",\"userId\":\"7\","
						+ "\"text\":\"See you at 8\",\"userImageUrl\":\"\",\"toUserId\":\"1\"}}"));
		waitUntil(() -> true);
		// Services started during setup were drained, so this is the one the push caused;
		// Robolectric does not run started services, so the test builds SrvMessages and calls
		// onHandleIntent with the same intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SrvMessages.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(SrvMessages.class, service).create().get().onHandleIntent(service);
		waitUntil(() -> true);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Received new message!", shadowOf(dialog).getTitle().toString());
		assertTrue(dialogMessage(), dialogMessage().contains("See you at 8"));
		assertEquals("MENU_NEW_MESSAGES", badge.getTitle().toString());
		assertTrue(badge.isVisible());
		TextView count = (TextView) widgets.getViewFor(widget).findViewById(R.id.weldafenAppWidgetTxtUnreadCount);
		assertEquals("3", count.getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		AcMain chats = next(main, AcMain.class);
		// The dialog's button must open AcMain with navigation index 3 selected.
		assertEquals(3, chats.getSupportActionBar().getSelectedNavigationIndex());

		widgets.getViewFor(widget).performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		// With a saved password AcLogin goes on without input, so the widget's intent ends in
		// AcMain with the SHOW_CHAT_TAB action.
		DataHolder.get().password = "secret";
		DataHolder.get().save();
		AcLogin login = Robolectric.buildActivity(AcLogin.class, tap).setup().get();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), opened.getComponent().getClassName());
		assertEquals("SHOW_CHAT_TAB", opened.getAction());
	}
}
