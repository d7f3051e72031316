/*
 * Shows the list of chats, one row per entry in the shared Chat.chats list, with the partner's
 * name, time, photo and an unread badge. initData shows a progress dialog and asks the server for
 * a page of chats, given a last marker and a count. On success the handler redraws the list on the
 * UI thread and hides the dialog; on error it only hides the dialog. The adapter never changes the
 * list itself and displays whatever Chat.chats holds when the list asks for rows.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldafen.loco.R;
import com.weldafen.loco.data.Chat;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.listeners.AnimateFirstDisplayListener;
import com.weldafen.loco.webservice.WebRequest;

import java.util.ArrayList;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AdtChats extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private DlgProgress mProgressDialog;
    private DisplayImageOptions options;
    /**
     * Holds the same object as Chat.chats at construction; if that field is later pointed at a new
     * list, this adapter keeps showing the old one.
     */
    private ArrayList<Chat> chats = Chat.chats;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public AdtChats(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        mProgressDialog = new DlgProgress(activity);

        // showImageForEmptyUri makes a chat with no image URL show the empty-user drawable instead
        // of a blank photo.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.ic_empty_user).build();
    }

    public void initData(String last, String count) {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
        WebRequest.getListChats(last, count, handler);
    }

    private AbstractWebHandler handler = new AbstractWebHandler() {
        @Override
        public void onSuccess() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only redraws; the rows pick up the new contents of the shared list.
                    notifyDataSetChanged();
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onError() {
            mProgressDialog.dismiss();
        }
    };

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int i) {
        return chats.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InfoHolder holder = new InfoHolder();

        // Rows are recycled: a new view is inflated, with its children cached in the tag, only
        // when the list passes none.
        if (view == null) {
            view = inflater.inflate(R.layout.adt_chats, null);
            holder.userName = (TextView) view.findViewById(R.id.adtChatsTxtUserName);
            holder.time = (TextView) view.findViewById(R.id.adtChatsTxtTime);
            holder.unreadMessages = (TextView) view.findViewById(R.id.adtChatsTxtCountUnread);
            holder.unreadFrame = (FrameLayout) view.findViewById(R.id.adtChatsFrameUnreadMessages);
            holder.photo = (ImageView) view.findViewById(R.id.adtChatsImgUser);
            view.setTag(holder);
        } else
            holder = (InfoHolder) view.getTag();

        Chat chat = chats.get(i);
        holder.userName.setText(chat.username);
        holder.time.setText(chat.timestamp);
        // Both branches set the badge visibility, so a recycled row from a chat with unread
        // messages doesn't keep its badge. For example, a count of 3 shows "3", and a count of 0
        // hides the frame.
        if (chat.unreadMessagesCount > 0) {
            holder.unreadMessages.setText(String.valueOf(chat.unreadMessagesCount));
            holder.unreadFrame.setVisibility(View.VISIBLE);
        } else {
            holder.unreadFrame.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(chat.imageUrl, holder.photo, options, animateFirstListener);

        return view;
    }

    class InfoHolder {
        TextView userName, time, unreadMessages;
        ImageView photo;
        FrameLayout unreadFrame;
    }
}
