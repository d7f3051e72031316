/*
 * Runs empty subclasses of the tracking activity and service bases through Robolectric lifecycles.
 * It checks that each callback was logged, in order, under the subclass's tag. log() joins all
 * messages of one tag, and assertInOrder looks for each expected line at or after the place where
 * the previous one was found.
 */
package ua.at.tsvetkov.debug;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The tracing base classes log each lifecycle callback under the subclass's tag. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	public static class Simple extends AcSimpleTrackingActivity {
	}

	public static class SimpleList extends AcSimpleTrackingListActivity {
	}

	public static class Full extends AcTrackingActivity {
	}

	public static class Service extends TrackingService {
	}

	private static String log(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	private static void assertInOrder(String log, String... lines) {
		int at = 0;
		for (String line : lines) {
			// Starting each search at the previous match keeps the expected order; a missing line
			// gives -1 and fails with the whole log in the message.
			at = log.indexOf(line, at);
			assertTrue(line + " in\n" + log, at >= 0);
		}
	}

	@Test
	public void lifecycleCallbacksAreLoggedUnderTheirTags() {
		for (Class<? extends Activity> type : Arrays.asList(Simple.class, SimpleList.class, Full.class)) {
			// Activities log under <A> plus the simple name, and the first message carries that
			// name too; the pause, stop and restart before the final destroy mean onStart,
			// onResume, onPause and onStop are each expected twice.
			Robolectric.buildActivity(type).setup().pause().stop().restart().resume().pause().stop().destroy();
			assertInOrder(log("<A> " + type.getSimpleName()), type.getSimpleName() + " onCreate()", "onStart()",
					"onPostCreate()", "onResume()", "onPostResume()", "onPause()", "onStop()", "onRestart()",
					"onStart()", "onResume()", "onPause()", "onStop()", "onDestroy()");
		}
		// Services log under =S= plus the name; startCommand passes startId 7, which both
		// onStartCommand and onStart must log.
		Robolectric.buildService(Service.class).create().startCommand(0, 7).destroy();
		assertInOrder(log("=S= Service"), "onCreate()", "onStartCommand() startId=7", "onStart() startId=7", "onDestroy()");
	}
}
