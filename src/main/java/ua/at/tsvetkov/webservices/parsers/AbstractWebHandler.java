package ua.at.tsvetkov.webservices.parsers;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the outcome of a request made in the background. As a Handler it runs onSuccess() and
 * onError() on the thread that created it, usually the main thread.
 */
public abstract class AbstractWebHandler extends Handler {

	static final int SUCCESS = 1;
	static final int ERROR = 0;

	public abstract void onSuccess();

	public abstract void onError();

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SUCCESS) {
			onSuccess();
		} else {
			onError();
		}
	}

}
