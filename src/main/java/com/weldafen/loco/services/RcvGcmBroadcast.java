/*
 * Retargets each received intent, extras unchanged, at SrvMessages and starts that service with
 * it.
 */
package com.weldafen.loco.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Google's GCM push delivery and hands it on to SrvMessages.
 */
public class RcvGcmBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(intent.setClass(context, SrvMessages.class));
	}
}
