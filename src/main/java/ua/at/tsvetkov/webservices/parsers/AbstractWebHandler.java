/*
 * Base for callers of HttpClientWebParsersJSON.parseOnChoice: as a Handler it lets the worker
 * thread post to it, so it must be made on a thread that has a Looper.
 */
package ua.at.tsvetkov.webservices.parsers;

import android.os.Handler;

/**
 * Receives the outcome of a request made in the background. As a Handler it runs the parser,
 * then onSuccess() or onError(), on the thread that created it, usually the main thread.
 */
public abstract class AbstractWebHandler extends Handler {

	public abstract void onSuccess();

	public abstract void onError();

}
