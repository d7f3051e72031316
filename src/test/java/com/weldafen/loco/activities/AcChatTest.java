/*
 * Tests the private chat screen with two users made on the test server: Bob, whose messages come
 * through the app's own send request, and Ann, who stays signed in. users() must run first,
 * because the other helpers read its ids and Bob's token. One test follows a full session:
 * loading, the unread count reset in the home widget, sending text, sending a photo, and pulling
 * to refresh, including a refresh that fails while offline. The other test checks that an
 * unchecked-in user is sent to check in.
 */
package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.WebRequest;
import com.weldafen.loco.widget.WeldafenAppWidget;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class AcChatTest extends ServerTestBase {
	/**
	 * Set by users(). open() and bobWrites() read them, so they hold zero or null until users()
	 * has run.
	 */
	private String bobToken;
	private int bobId, annId;

	/** Bob and Ann; Ann is signed in. */
	private void users() throws Exception {
		signedIn("Bob", "M");
		bobToken = DataHolder.get().token;
		bobId = DataHolder.get().user.user_id;
		// Ann signs in last, so she is the signed-in user that DataHolder holds for the rest of
		// the test.
		signedIn("Ann", "F");
		annId = DataHolder.get().user.user_id;
	}

	/** Bob writes to Ann through the app's own request, with his token. */
	private void bobWrites(String text) throws Exception {
		// The shared DataHolder token is swapped to Bob's only around the send call. It is
		// restored right after, so everything the test does next runs as Ann.
		String mine = DataHolder.get().token;
		DataHolder.get().token = bobToken;
		// The one-element array lets the anonymous handler hand its reply to the lambda in
		// waitUntil. Because "" + msg.obj turns a null obj into "null", any reply ends the wait.
		Object[] reply = new Object[1];
		WebRequest.sendChatMessage(null, text, String.valueOf(annId), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = "" + msg.obj;
			}
		});
		DataHolder.get().token = mine;
		waitUntil(() -> reply[0] != null);
	}

	/**
	 * Opens the chat with Bob's id and name as extras, the way the partner profile's send button
	 * passes them.
	 */
	private AcChat open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcChat.class)
				.putExtra("USER_ID", bobId).putExtra("USER_NAME", "Bob");
		return Robolectric.buildActivity(AcChat.class, intent).setup().get();
	}

	/** The last row as shown: its text, or "image" when only its photo shows. */
	private static String lastRow(AcChat chat) {
		// Builds a fresh view for the last adapter position. The row count is added in front of
		// the text, so "2:Hi Bob" also proves the row is the second one. An empty list gives "".
		ListView list = (ListView) chat.findViewById(R.id.acChatListView);
		int n = list.getAdapter().getCount();
		if (n == 0) return "";
		View row = list.getAdapter().getView(n - 1, null, list);
		if (row.findViewById(R.id.adtMsgFrameForImage).getVisibility() == View.VISIBLE) return "image";
		return n + ":" + ((TextView) row.findViewById(R.id.adtMsgTxtMessage)).getText();
	}

	@Test
	public void chatLoadsSendsAndRefreshes() throws Exception {
		users();
		bobWrites("Hello Ann");
		DataHolder.get().isCheckIn = true; // as getUserState leaves it for a checked-in user
		DataHolder.get().totalUnreadMessages = 1; // as Bob's push left it
		// Registers a real instance of the app's widget on Robolectric's widget manager. Its count
		// text starts at "1", from the totalUnreadMessages value set just above.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = widgets.createWidget(WeldafenAppWidget.class, R.layout.weldafen_app_widget);
		TextView count = (TextView) widgets.getViewFor(widget).findViewById(R.id.weldafenAppWidgetTxtUnreadCount);
		assertEquals("1", count.getText().toString());

		AcChat chat = open();
		assertEquals("Private chat with Bob", chat.getSupportActionBar().getSubtitle());
		// Loading the conversation must show Bob's message and reset both the widget text and the
		// shared unread count to zero.
		waitUntil(() -> lastRow(chat).equals("1:Hello Ann") && "0".equals(count.getText().toString()));
		assertEquals(0, DataHolder.get().totalUnreadMessages);

		EditText text = (EditText) chat.findViewById(R.id.acChatEdtMessage);
		text.setText("Hi Bob");
		chat.findViewById(R.id.acChatImgTakeMessage).performClick();
		waitUntil(() -> lastRow(chat).equals("2:Hi Bob"));
		// After a send, the message box is cleared.
		assertEquals("", text.getText().toString());

		// Hands the activity the result it gets for request code 1888: a 4x4 bitmap under "data".
		// After that, the next click on the send button posts a photo instead of text.
		chat.onActivityResult(1888, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// A wait with an always-true condition, giving the work started by the result one pass
		// before the send click.
		waitUntil(() -> true);
		chat.findViewById(R.id.acChatImgTakeMessage).performClick();
		// A photo row shows its image frame, so lastRow reports "image" instead of text.
		waitUntil(() -> lastRow(chat).equals("image"));

		bobWrites("Are you there?");
		View swipe = chat.findViewById(R.id.acChatSwipeRefresh);
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 50 to y 400, 350 px in all, delivered as raw touch events to
		// start the refresh gesture.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// Robolectric draws no frames: the end of the spinner's animation, which starts the refresh, is played here
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		// Index 1 is taken to be the spinner child. A change in the layout's child order would
		// send this call to the wrong view.
		end.invoke(((ViewGroup) swipe).getChildAt(1));
		// The refresh loads Bob's second message as row 4, after the two texts and the photo in
		// rows 1 to 3.
		waitUntil(() -> lastRow(chat).equals("4:Are you there?"));

		// While offline the refresh request fails, and the spinner must still stop rather than
		// stay on.
		offline();
		pull((SwipeRefreshLayout) swipe);
		waitUntil(() -> !((SwipeRefreshLayout) swipe).isRefreshing());
	}

	@Test
	public void notCheckedInOffersCheckIn() throws Exception {
		users();
		AcChat chat = open();
		// Opened without isCheckIn set, the chat shows the check-in prompt instead of the
		// conversation. Its positive button must start AcCheckIn.
		assertEquals(chat.getString(R.string.You_need_to_Check_In_to_get_access_to_the_information), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertEquals(AcCheckIn.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}
}
