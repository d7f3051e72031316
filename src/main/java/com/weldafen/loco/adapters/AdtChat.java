/*
 * Shows one conversation as a list of message rows, loading pages of messages from the server into
 * a list the adapter owns. initData shows a progress dialog and starts the request. On success,
 * the handler takes a fresh copy of the stored messages and, on the UI thread, swaps it in with
 * setMessages, stops the swipe refresh, scrolls the activity to the last row, refreshes its unread
 * count and hides the dialog. getView reads rows through getMessages, so it sees the list last
 * installed.
 */
package com.weldafen.loco.adapters;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcChat;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Message;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.listeners.AnimateFirstDisplayListener;
import com.weldafen.loco.webservice.WebRequest;

import java.util.List;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AdtChat extends BaseAdapter {
    private AcChat activity;
    private LayoutInflater inflater;
    private DlgProgress mProgressDialog;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Replaced as a whole by setMessages rather than changed in place, so a row lookup sees either
     * the old list or the new one.
     */
    private volatile List<Message> messages;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String userId;

    public AdtChat(AcChat activity, int userId, SwipeRefreshLayout mSwipeRefreshLayout) {
        this.activity = activity;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        // Kept as a string because it is only passed on as a request parameter.
        this.userId = String.valueOf(userId);
        inflater = LayoutInflater.from(activity);
        mProgressDialog = new DlgProgress(activity);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        // Starts from the stored messages, so the list can show them before any request completes.
        messages = Message.getAndCopyMessages();
    }

    public synchronized List<Message> getMessages() {
        return messages;
    }

    /**
     * Must run on the UI thread because it notifies the list view; the handler posts it there.
     */
    public synchronized void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void initData(String lastMessageId) {
        // Avoids showing the dialog a second time when a refresh starts while it is already up.
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
        WebRequest.getChatMessages(userId, lastMessageId, "100", handler);
    }

    private AbstractWebHandler handler = new AbstractWebHandler() {
        @Override
        public void onSuccess() {
            // Copied on the callback thread, so the UI thread only receives a ready list.
            final List<Message> copiedMessages = Message.getAndCopyMessages();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new list is installed first, so rollToLast and the unread refresh act on
                    // the updated rows.
                    setMessages(copiedMessages);
                    mSwipeRefreshLayout.setRefreshing(false);
                    activity.rollToLast();
                    activity.refreshUnreadMsg();
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onError() {
            // Only clears the loading state; the current list stays as it was.
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressDialog.dismiss();
        }
    };

    @Override
    public int getCount() {
        return getMessages().size();
    }

    @Override
    public Object getItem(int position) {
        return getMessages().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageHolder holder;
        Message message = getMessages().get(i);

        // Every row gets a freshly inflated view, so a frame hidden with GONE for one message
        // never carries over to another.
        holder = new MessageHolder();
        // Own messages use the my layout without an avatar; any other sender gets the partner
        // layout with its image loaded from userImageUrl.
        if (message.userId == DataHolder.get().user.user_id) {
            view = inflater.inflate(R.layout.adt_chat_my, null);
        } else {
            view = inflater.inflate(R.layout.adt_chat_partner, null);

            holder.userImage = (ImageView) view.findViewById(R.id.adtMsgImgUser);
            ImageLoader.getInstance().displayImage(message.userImageUrl, holder.userImage, options, animateFirstListener);
        }
        holder.messageFrame = (LinearLayout) view.findViewById(R.id.adtMsgFrameMessage);
        holder.message = (TextView) view.findViewById(R.id.adtMsgTxtMessage);
        holder.imageInMessage = (ImageView) view.findViewById(R.id.adtMsgImgInMessage);
        holder.imageFrame = (LinearLayout) view.findViewById(R.id.adtMsgFrameForImage);
        holder.time1 = (TextView) view.findViewById(R.id.adtMsgTxtTime1);
        holder.time2 = (TextView) view.findViewById(R.id.adtMsgTxtTime2);

        holder.time1.setText(message.timestamp);
        holder.time2.setText(message.timestamp);

        // An empty text hides the text frame, so an image-only message shows just its picture; an
        // empty imageUrl below likewise hides the image frame.
        if (message.message.length() > 0)
            holder.message.setText(message.message);
        else
            holder.messageFrame.setVisibility(View.GONE);

        if (message.imageUrl.length() > 0)
            ImageLoader.getInstance().displayImage(message.imageUrl, holder.imageInMessage, options, animateFirstListener);
        else {
            holder.imageFrame.setVisibility(View.GONE);
        }

        return view;
    }

    class MessageHolder {
        TextView message, time1, time2;
        ImageView imageInMessage, userImage;
        LinearLayout messageFrame, imageFrame;
    }

}
