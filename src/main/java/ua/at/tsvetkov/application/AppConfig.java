/*
 * Static front end over the default SharedPreferences, shared by the whole process. init makes one
 * preferences object and one editor that every put and clear writes into. Changes staged by
 * different callers therefore pile up in that single editor until any caller's save(). Every other
 * member uses fields that init sets and fails with NullPointerException before it has run.
 */
package ua.at.tsvetkov.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Application settings kept in the default SharedPreferences. putSetting() and clear() only stage
 * a change; save() (or putSetting with save set) writes the staged changes, clear first.
 */
public class AppConfig {

	private static Context context;
	private static SharedPreferences preferences;
	/**
	 * A change staged by one caller is committed by whoever calls save() next.
	 */
	private static SharedPreferences.Editor editor;

	/**
	 * Call once from Application.onCreate() before any other member.
	 */
	public static void init(Context context) {
		AppConfig.context = context.getApplicationContext();
		// The application context is kept so the static field never holds on to an activity.
		preferences = PreferenceManager.getDefaultSharedPreferences(AppConfig.context);
		editor = preferences.edit();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The application's files folder, ending with a slash.
	 */
	public static String getDir() {
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * A missing key gives an empty string, never null.
	 */
	public static String getString(String key) {
		// Reads only committed values: a value staged with putSetting is not seen here until
		// save().
		return preferences.getString(key, "");
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * A null value removes the key on save().
	 */
	public static void putSetting(String key, String value) {
		editor.putString(key, value);
	}

	public static void putSetting(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public static void putSetting(String key, boolean value, boolean save) {
		putSetting(key, value);
		if (save) {
			save();
		}
	}

	public static void save() {
		// commit() writes synchronously on the calling thread; its success flag is not passed on.
		editor.commit();
	}

	public static void clear() {
		// A staged clear is applied before the puts of the same commit, so clear(), putSetting(k,
		// v), save() leaves only k.
		editor.clear();
	}

}
