/*
 * Builds three real users on the server and sends messages between them. It then checks that the
 * chats tab, for the user whose token is stored, shows each conversation with an unread badge only
 * where the other person wrote, and that tapping a row opens AcChat for that person. Each signedIn
 * call replaces the stored token, so the order of sign-ins decides who sends.
 */
package com.weldafen.loco.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;
import com.weldafen.loco.activities.AcChat;
import com.weldafen.loco.activities.AcMain;
import com.weldafen.loco.activities.AcMainTest;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.WebRequest;

import org.junit.Test;

public class FrChatsTest extends ServerTestBase {

	@Test
	public void listsChatsWithUnreadBadgesAndOpensOne() throws Exception {
		signedIn("Cleo", "F");
		String cleoToken = DataHolder.get().token;
		int cleoId = DataHolder.get().user.user_id;
		// Each signedIn stores a new token; after Bo's, the next sends come from Bo.
		signedIn("Cy", "M");
		int cyId = DataHolder.get().user.user_id;
		signedIn("Bo", "M");
		int boId = DataHolder.get().user.user_id;
		send("hi Cleo", cleoId);
		send("are you there?", cleoId);
		// Cleo's token is stored again, so this message comes from Cleo. Cleo started the chat
		// with Cy, so the expected row is "Cy GONE", with no badge.
		DataHolder.get().token = cleoToken;
		send("hi Cy", cyId);
		AcMain main = AcMainTest.main(3);
		ListView list = (ListView) main.currentFragment.getView().findViewById(R.id.frChatsList);
		// Two rows: Cy with no badge, and Bo with 2 unread from Bo's two messages.
		waitUntil(() -> list.getAdapter().getCount() == 2 && row(list, 0).equals("Cy GONE") && row(list, 1).equals("Bo 2"));
		// Position 1 is Bo's row, so the intent must carry Bo's id and name.
		list.performItemClick(null, 1, 1);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(AcChat.class.getName(), chat.getComponent().getClassName());
		assertEquals(boId, chat.getIntExtra("USER_ID", -1));
		assertEquals("Bo", chat.getStringExtra("USER_NAME"));
	}

	private static void send(String text, int to) throws Exception {
		final Object[] reply = new Object[1];
		// The handler stores the reply, so the wait below knows this message is done before the
		// next one is sent.
		WebRequest.sendChatMessage(null, text, String.valueOf(to), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg;
			}
		});
		waitUntil(() -> reply[0] != null);
	}

	/** The name and, when its badge shows, the unread count of a row. */
	private static String row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		String name = ((TextView) row.findViewById(R.id.adtChatsTxtUserName)).getText().toString();
		boolean badge = row.findViewById(R.id.adtChatsFrameUnreadMessages).getVisibility() == View.VISIBLE;
		// "GONE" stands for a hidden badge, so one string covers both the name and the count.
		return name + " " + (badge ? ((TextView) row.findViewById(R.id.adtChatsTxtCountUnread)).getText() : "GONE");
	}
}
