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
	 * thread, this returns true at once and the handler gets onSuccess() or onError(). Without one
	 * it runs in the caller's thread and returns what the parser returned, false on any failure.
	 */
	public static boolean parseOnChoice(final String url, final AbstractParserJSON parser,
			final AbstractWebHandler handler, final List<BasicNameValuePair> postParams) {
		if (handler == null) {
			return parse(url, parser, postParams);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = parse(url, parser, postParams);
				handler.sendEmptyMessage(isSuccess ? AbstractWebHandler.SUCCESS : AbstractWebHandler.ERROR);
			}
		}).start();
		return true;
	}

	/**
	 * False when there is no connection, no body, or the parser throws or returns false.
	 */
	private static boolean parse(String url, AbstractParserJSON parser, List<BasicNameValuePair> postParams) {
		try {
			if (!HttpClientRequests.isHaveConnection()) {
				Log.w("No connection for " + url);
				return false;
			}
			String body = postParams == null ? HttpClientRequests.sendGetRequest(url)
					: HttpClientRequests.sendPostRequest(url, postParams);
			if (body == null || body.length() == 0) {
				Log.w("No response from " + url);
				return false;
			}
			return parser.process(body);
		} catch (Exception e) {
			Log.e(e);
			return false;
		}
	}

}
