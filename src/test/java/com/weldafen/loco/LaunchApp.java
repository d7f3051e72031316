/*
 * Works out which activity the manifest marks as launcher, starts it through Robolectric with the
 * launcher intent and lets queued main-thread work run. It then prints the visible texts and
 * renders the window to a PNG. ServerTestBase has already started the local ApiServer and dropped
 * DataHolder before start() runs, so the screen shows a fresh app that talks to that server.
 */
package com.weldafen.loco;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=LaunchApp` runs the manifest's launcher activity against the web
 * service replacement, prints the texts on its screen and saves it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends ServerTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws when no launcher activity is declared; when there are several, the first
		// match is used.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, so the window has a laid-out
		// view tree.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The condition holds at once, so this only idles the main looper one more time, running
		// work the activity posted while starting.
		waitUntil(() -> true);
		View screen = activity.getWindow().getDecorView();
		System.out.println("Server: " + System.getProperty("loco.server") + ", Facebook pictures: " + System.getProperty("loco.graph") + "\nScreen " + launcher.getSimpleName() + ":");
		print(screen);
		// The decor view's laid-out size is used, and the NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped along with everything inside it.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint in parentheses, so an empty EditText with the hint
			// "Email" prints "  EditText: (Email)".
			String hint = text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText() + hint);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
