/*
 * Feeds a list view with chat posts held in the shared Chatter.chatters list, and reloads that
 * list through a web request. initData shows a progress dialog and passes the filters and a
 * handler to WebRequest. On success the handler moves to the UI thread to redraw the rows and stop
 * both the swipe-refresh spinner and the dialog; on error it stops them directly. getView binds
 * each post's author, time, text, avatar and optional attached image, loading pictures through
 * Universal Image Loader with memory and disk caching, and a tap on the avatar opens that poster's
 * profile screen.
 */
package com.weldafen.loco.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldafen.loco.Key;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcPartnerProfile;
import com.weldafen.loco.data.Chatter;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.listeners.AnimateFirstDisplayListener;
import com.weldafen.loco.webservice.WebRequest;

import java.util.ArrayList;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AdtNews extends BaseAdapter {

	/**
	 * Holds a reference to the static list, not a copy, so any change to Chatter.chatters reaches
	 * the rows once notifyDataSetChanged runs.
	 */
	private ArrayList<Chatter> chatters = Chatter.chatters;
	private Activity activity;
	private LayoutInflater inflater;
    private DlgProgress mProgressDialog;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Callback for the request started in initData; onSuccess posts its work to the UI thread
     * because adapter and view updates must happen there.
     */
    private AbstractWebHandler handler = new AbstractWebHandler() {
        @Override
        public void onSuccess() {
            if (Chatter.chatters.size() == 0) {

            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onError() {
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressDialog.dismiss();
        }
    };

	/**
	 * The handler uses the swipe layout and progress dialog, so both are set here before initData
	 * can run.
	 */
	public AdtNews(Activity activity, SwipeRefreshLayout swipeRefreshLayout) {
		this.activity = activity;
        mSwipeRefreshLayout = swipeRefreshLayout;
		inflater = LayoutInflater.from(activity);
        mProgressDialog = new DlgProgress(activity);

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
	}

    /**
     * The dialog is shown only when it is not already up, so a refresh during a load does not open
     * a second one. isNeedImage is sent as its string form, "true" or "false".
     */
    public void initData( String lastChatterId, String sex, String searchString, String criteria, boolean isNeedImage) {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
        WebRequest.getListVenueChatter(lastChatterId,sex, searchString,criteria,String.valueOf(isNeedImage),handler);
    }

	@Override
	public int getCount() {
		return chatters.size();
	}

	@Override
	public Object getItem(int position) {
		return chatters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it is not stable across reloads of the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new holder is discarded when a recycled view already carries one in its tag.
		InfoHolder holder = new InfoHolder();
		// initiate your holder with all your UI objects
		// ** only occurs once
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adt_news, null);
			holder.user = (TextView) convertView.findViewById(R.id.adtChatterTxtUser);
            holder.time = (TextView) convertView.findViewById(R.id.adtChatterTxtTime);
            holder.message = (TextView) convertView.findViewById(R.id.adtChatterTxtMessage);
            holder.userImage = (ImageView) convertView.findViewById(R.id.adtChatterImgUser);
            holder.imageInMessage = (ImageView) convertView.findViewById(R.id.adtChatterImgInMessage);
            holder.frameForImage = (FrameLayout) convertView.findViewById(R.id.adtChatterFrameForImage);
			
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
		}

        Chatter chatter = chatters.get(position);

        // A fresh listener is attached on every bind, so a recycled row opens the profile of the
        // post it now shows, not the one it showed before.
        holder.userImage.setOnClickListener(getOnUserClickListener(chatter.user_id,chatter.username));
		holder.user.setText(chatter.username);

        // equals is called on message, so it must not be null. Visibility is set in both branches
        // because a recycled row may keep the state left by its previous post.
        if (chatter.message.equals(""))
            holder.message.setVisibility(View.GONE);
        else {
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(chatter.message);
        }


        holder.time.setText(chatter.time_posted);

        String imgUrl = chatter.profile_image_url;
        ImageLoader.getInstance().displayImage(imgUrl,holder.userImage, options, animateFirstListener);

        imgUrl = chatter.image_url;
        // image_url must also be non-null; an empty string hides both the frame and the image, and
        // any other value shows both and loads the picture.
        if (imgUrl.equals(""))
        {
            holder.frameForImage.setVisibility(View.GONE);
            holder.imageInMessage.setVisibility(View.GONE);
        }
        else
        {
            holder.frameForImage.setVisibility(View.VISIBLE);
            holder.imageInMessage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgUrl,holder.imageInMessage, options, animateFirstListener);
        }

		return convertView;
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	class InfoHolder {
		TextView user;
		TextView time;
		TextView message;
		ImageView userImage;
		ImageView imageInMessage;
		public FrameLayout frameForImage;
	}

//    Переход на профиль пользователя
    private View.OnClickListener getOnUserClickListener(final int user_id, final String user_name) {
        // user_id and user_name are captured when the listener is built, then sent to
        // AcPartnerProfile as extras under the Key constants.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AcPartnerProfile.class);
                intent.putExtra(Key.USER_ID, user_id);
                intent.putExtra(Key.USER_NAME, user_name);
                activity.startActivity(intent);
            }
        };
    }

    private View.OnClickListener getLikeListener(int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                button.setPressed(true);
            }
        };
    }
}
