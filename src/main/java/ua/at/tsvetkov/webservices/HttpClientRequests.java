/*
 * Blocking HTTP layer over Apache's DefaultHttpClient. Each request builds a new client with
 * NetChecker.timeout for connect and read, runs the request, reads the body as UTF-8 text and
 * shuts the client down, so nothing is pooled between calls. Failures are logged and turned into
 * null rather than thrown, and the status code is never read, so an error page comes back as text
 * just like a success.
 */
package ua.at.tsvetkov.webservices;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import ua.at.tsvetkov.application.AppConfig;
import ua.at.tsvetkov.net.NetChecker;
import ua.at.tsvetkov.util.Log;

/**
 * Plain GET and form POST requests. Each returns the response text whatever the status, or null
 * when the request fails or the response has no body. Timeouts come from NetChecker.timeout.
 */
public class HttpClientRequests {

	private static final String UTF_8 = "UTF-8";

	/**
	 * Uses AppConfig's context, so AppConfig.init must have run.
	 */
	public static boolean isHaveConnection() {
		return NetChecker.isNetworkAvailable(AppConfig.getContext());
	}

	public static String sendGetRequest(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * The parameters go as a UTF-8 form; null sends an empty body.
	 */
	public static String sendPostRequest(String url, List<BasicNameValuePair> postParams) {
		HttpPost post = new HttpPost(url);
		try {
			if (postParams != null) {
				// An encoding failure is caught below and gives null without anything being sent.
				post.setEntity(new UrlEncodedFormEntity(postParams, UTF_8));
			}
		} catch (Exception e) {
			Log.w(e);
			return null;
		}
		return execute(post);
	}

	/**
	 * Sends the POST from a new thread and only logs the response.
	 */
	public static void sendPostRequestInThread(final String url, final List<BasicNameValuePair> postParams) {
		// The thread is not kept, and the caller gets neither the result nor an error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.v(url + " -> " + sendPostRequest(url, postParams));
			}
		}).start();
	}

	private static String execute(HttpUriRequest request) {
		DefaultHttpClient client = new DefaultHttpClient();
		// The timeout is read on each call, so a change to NetChecker.timeout applies from the
		// next request.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), NetChecker.timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), NetChecker.timeout);
		try {
			HttpEntity entity = client.execute(request).getEntity();
			// The whole body is read before shutdown, which would otherwise close the stream under
			// it.
			return entity == null ? null : EntityUtils.toString(entity, UTF_8);
		} catch (Exception e) {
			Log.w(e);
			return null;
		} finally {
			// Runs on success and on failure, freeing the connection of this single-use client.
			client.getConnectionManager().shutdown();
		}
	}

}
