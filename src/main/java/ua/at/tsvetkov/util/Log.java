/*
 * Every level method calls getTag directly, so all of them sit at the same depth below the caller,
 * which getTag relies on. The two-argument e() skips getTag and uses the tag it is given.
 */
package ua.at.tsvetkov.util;

/**
 * Hands each line on to android.util.Log under a tag made from the calling class and method, so
 * a call in AcLogin.onCreate() logs as "AcLogin.onCreate()".
 */
public class Log {

	public static void v(String message) {
		android.util.Log.v(getTag(), message);
	}

	public static void v(Throwable tr) {
		android.util.Log.v(getTag(), tr.toString(), tr);
	}

	public static void d(String message) {
		android.util.Log.d(getTag(), message);
	}

	public static void w(String message) {
		android.util.Log.w(getTag(), message);
	}

	public static void w(Throwable tr) {
		android.util.Log.w(getTag(), tr.toString(), tr);
	}

	public static void e(String message) {
		android.util.Log.e(getTag(), message);
	}

	/**
	 * The caller names the tag itself.
	 */
	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void e(Throwable tr) {
		android.util.Log.e(getTag(), tr.toString(), tr);
	}

	/**
	 * Element 0 is this method and 1 the Log method, so 2 is the caller.
	 */
	private static String getTag() {
		// A new Throwable is made on each call only to read the stack; calling getTag from any
		// other depth would name the wrong method.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		// A nested class keeps its $ part: com.x.Outer$1 calling from run() gives "Outer$1.run()".
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "()";
	}

}
