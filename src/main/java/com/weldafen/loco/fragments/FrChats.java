/*
 * Shows a list of chats from AdtChats and opens AcChat for the tapped row, passing that chat's
 * user id and name as intent extras. The adapter is created in onCreateView and reloaded with the
 * same arguments "0" and "100" on creation, on every resume and on every refresh call.
 */
package com.weldafen.loco.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldafen.loco.Key;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcChat;
import com.weldafen.loco.adapters.AdtChats;
import com.weldafen.loco.data.Chat;

public class FrChats extends Fragment implements RefreshInterface {

	private AdtChats adapter;

	private ListView frChatsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fr_chats, container, false);

		frChatsList = (ListView) view.findViewById(R.id.frChatsList);

		adapter = new AdtChats(getActivity());

		frChatsList.setAdapter(adapter);

		frChatsList.setOnItemClickListener(getChatItemListener());

		// onResume runs after onCreateView and calls initData again, so the list is requested
		// twice when the view first appears.
		adapter.initData("0", "100");

		return view;
	}

	private void sendMessage(int userId, String userName) {

		Intent intent = new Intent(getActivity(), AcChat.class);
		intent.putExtra(Key.USER_ID, userId);
		intent.putExtra(Key.USER_NAME, userName);
		startActivity(intent);
	}

	private AdapterView.OnItemClickListener getChatItemListener() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Chat chat = (Chat) adapter.getItem(position);
				// userId is parsed with Integer.valueOf, so a non-numeric id throws
				// NumberFormatException here.
				sendMessage(Integer.valueOf(chat.userId), chat.username);

			}
		};
	}

	@Override
	public void onResume() {

		adapter.initData("0", "100");

		super.onResume();
	}

	@Override
	public void refresh() {

		adapter.initData("0", "100");
	}
}
