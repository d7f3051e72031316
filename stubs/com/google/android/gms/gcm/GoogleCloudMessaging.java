/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging, an outside
 * service not served by any registry): register() answers at once with a registration id made from
 * the app's package and the sender ids. Pushes themselves arrive as Android's GCM RECEIVE broadcast.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

/**
 * getInstance builds a new object each call, unlike the library's one shared instance.
 */
public class GoogleCloudMessaging {
	private final String	packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		return "gcm-" + packageName + "-" + TextUtils.join(",", senderIds);
	}
}
