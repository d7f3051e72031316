/*
 * Sets up process-wide state once when the app process starts: the settings store, the server
 * addresses, the stored user data and the shared image loader. AppConfig.init runs first because
 * every other AppConfig member depends on the fields it fills.
 */
package com.weldafen.loco;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.webservice.Urls;

import ua.at.tsvetkov.application.AppConfig;

public class LocoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.init(this);
		Urls.init();
		// Screens started straight from an intent (chat, widget, push) need the stored token too.
		DataHolder.get().init();

		// These defaults apply to every display call that passes no options of its own, so a URL
		// is shown from memory or disc when either cache still holds it.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
