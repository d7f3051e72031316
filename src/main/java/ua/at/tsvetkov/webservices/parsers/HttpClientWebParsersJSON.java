/*
 * Links HttpClientRequests to a parser in two modes, chosen by whether a handler is given.
 * request() turns every failure into null, and parse() turns null or any parser exception into
 * false, so callers see only true or false.
 */
package ua.at.tsvetkov.webservices.parsers;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.HttpClientRequests;

/**
 * Requests a JSON text and hands it to a parser.
 */
public class HttpClientWebParsersJSON {

	/**
	 * GET when postParams is null, else a UTF-8 form POST. With a handler the request runs in a new
	 * thread and this returns true at once; the parser then runs on the handler's thread, right
	 * before onSuccess() or onError(), so the lists that it refills change only there. Without one
	 * all runs in the caller's thread and this returns what the parser returned, false on any failure.
	 */
	public static boolean parseOnChoice(final String url, final AbstractParserJSON parser,
			final AbstractWebHandler handler, final List<BasicNameValuePair> postParams) {
		if (handler == null) {
			return parse(parser, request(url, postParams));
		}
		// Only the network call runs on the worker thread; the finished body crosses to the
		// handler's thread through post, so the parser never runs at the same time as the
		// handler's own code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = request(url, postParams);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (parse(parser, body)) {
							handler.onSuccess();
						} else {
							handler.onError();
						}
					}
				});
			}
		}).start();
		// True here means only that the request was started; the outcome arrives later as
		// onSuccess or onError.
		return true;
	}

	/**
	 * The reply's body; null when there is no connection, no body, or the request fails.
	 */
	private static String request(String url, List<BasicNameValuePair> postParams) {
		try {
			// Being offline is checked first, so no client is built and no timeout is waited out.
			if (!HttpClientRequests.isHaveConnection()) {
				Log.w("No connection for " + url);
				return null;
			}
			String body = postParams == null ? HttpClientRequests.sendGetRequest(url)
					: HttpClientRequests.sendPostRequest(url, postParams);
			// An empty body is treated as none, so a parser is never handed "".
			if (body == null || body.length() == 0) {
				Log.w("No response from " + url);
				return null;
			}
			return body;
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
	}

	/**
	 * False when there is no body, or the parser throws or returns false.
	 */
	private static boolean parse(AbstractParserJSON parser, String body) {
		if (body == null) {
			return false;
		}
		try {
			return parser.process(body);
		} catch (Exception e) {
			Log.e(e);
			return false;
		}
	}

}
