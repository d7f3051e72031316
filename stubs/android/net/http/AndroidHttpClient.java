/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android no longer ships. It hands each
 * call on to Apache HttpClient's DefaultHttpClient, with the user agent given and 60 second
 * connection and read timeouts. Only the members the application calls.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	private static final int TIMEOUT = 60000;

	private final DefaultHttpClient client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/**
	 * Requests go out from any thread here, the main one included, whereas Android's
	 * AndroidHttpClient refuses requests made on the main thread.
	 */
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
		return client.execute(request, responseHandler);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}

}
