/*
 * Stand-in for the Facebook SDK 3 class com.facebook.widget.WebDialog and its
 * RequestsDialogBuilder (Facebook's web dialogs are an outside service). A plain dialog shows the
 * request's message with Send and Cancel: Send reports a new request id under "request"; Cancel or
 * Back report a FacebookException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Send returns a timestamp as the request id and no recipients; cancelling reports a plain
 * FacebookException where the SDK reports FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener	listener;
	private boolean						completed;

	private WebDialog(Context context, String message, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
		setTitle("Send request");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		Button send = new Button(context);
		send.setText("Send");
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		layout.addView(text);
		layout.addView(send);
		layout.addView(cancel);
		setContentView(layout);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("request", String.valueOf(System.currentTimeMillis()));
				complete(values, null);
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookException("User canceled the request"));
			}
		});
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			if (listener != null) {
				listener.onComplete(values, error);
			}
		}
	}

	public static class RequestsDialogBuilder {
		private final Context		context;
		private final Bundle		parameters;
		private OnCompleteListener	listener;

		/**
		 * Ignores the session, and build reads only "message"; the SDK passes all parameters and
		 * the session's token.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			String message = parameters == null ? null : parameters.getString("message");
			return new WebDialog(context, message, listener);
		}
	}
}
