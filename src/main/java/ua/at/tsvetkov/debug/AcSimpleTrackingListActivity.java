/*
 * Adds verbose logging to the same set of lifecycle, menu, dialog and key callbacks as the plain
 * activity wrapper, but on top of ListActivity so list screens can be traced too. Each override
 * calls super and returns super's result unchanged, so list and screen behaviour stay the same.
 * Hooks with no return value log after super has run, and hooks that return a value log before
 * delegating. Callbacks specific to ListActivity are not overridden here and pass through without
 * a log line.
 */
package ua.at.tsvetkov.debug;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class AcSimpleTrackingListActivity extends ListActivity {
  /**
   * Marker before each per-call hook name. It is static because it is the same for every instance.
   */
  private final static String mString = " --> ";	
	/**
	 * Tag taken from the runtime class, so a subclass named ContactsList logs as "<A>
	 * ContactsList". The field is set before any lifecycle call arrives.
	 */
	private final String mName = "<A> "+getClass().getSimpleName();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  // Call the superclass
		super.onActivityResult(requestCode, resultCode, data);	
		Log.v(mName, mString+"onActivityResult() requestCode="+requestCode+" resultCode="+resultCode);
		
	}
	
	@Override
	public void onBackPressed() { // Call the superclass
		// Default back handling runs before the log line, and by default it finishes the activity.
		super.onBackPressed();
		Log.v(mName, mString+"onBackPressed()");		

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { // Call the superclass
		// super.onCreate must run first, because ListActivity and Activity rely on it and the
		// framework checks that it was called.
		super.onCreate(savedInstanceState);
		// Kilobyte figures use integer division: a freeMemory of 1,500 bytes prints as 1K, and
		// anything under 1024 bytes prints as 0K. Free is measured within the heap already
		// allocated.
		Log.v(mName, "------------>> "+this.getClass().getSimpleName()+
				" onCreate()  Memory Total="+Runtime.getRuntime().totalMemory()/1024+"K Free="+
				Runtime.getRuntime().freeMemory()/1024+"K <<------------");		

	}

	@Override
	protected Dialog onCreateDialog(int id) { // Call the superclass
		Log.v(mName, mString+"onCreateDialog() id="+id);		
		// For ids that no subclass handles, the default returns null, and that is what the caller
		// receives.
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // Call the superclass
		Log.v(mName, mString+"onCreateOptionsMenu()");		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) { // Call the superclass
		Log.v(mName, mString+"onCreatePanelMenu() featureId="+featureId);		
		return super.onCreatePanelMenu(featureId, menu);
	}
	
	@Override
	protected void onDestroy() { // Call the superclass
		super.onDestroy();
		Log.v(mName, mString+"onDestroy()");		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // Call the superclass
		Log.v(mName, mString+"onKeyDown() keyCode="+keyCode);		
		// The result from super decides whether the key event is consumed. Logging adds nothing to
		// that decision.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) { // Call the superclass
		Log.v(mName, mString+"onKeyLongPress() keyCode="+keyCode);		
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) { // Call the superclass
		Log.v(mName, mString+"onKeyMultiple() keyCode="+keyCode+" repeatCount="+repeatCount);		
		// Only keyCode and repeatCount reach the log, and the event's other fields are not read.
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { // Call the superclass
		Log.v(mName, mString+"onKeyUp() keyCode="+keyCode);		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLowMemory() { // Call the superclass
		super.onLowMemory();
		Log.v(mName, mString+"onLowMemory()");		
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) { // Call the superclass
		Log.v(mName, mString+"onMenuItemSelected() featureId="+featureId);		
		// Logged before delegating, so the line shows even if super's handling throws.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) { // Call the superclass
		Log.v(mName, mString+"onMenuOpened() featureId="+featureId);		
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	protected void onNewIntent(Intent intent) { // Call the superclass
		super.onNewIntent(intent);
		Log.v(mName, mString+"onNewIntent() ");		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Call the superclass
		Log.v(mName, mString+"onOptionsItemSelected()");		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) { // Call the superclass
		super.onOptionsMenuClosed(menu);
		// The log is written after super has finished its own closing work.
		Log.v(mName, mString+"onOptionsMenuClosed()");		
	}

	@Override
	protected void onPause() { // Call the superclass
		super.onPause();
		Log.v(mName, mString+"onPause()");		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) { // Call the superclass
		super.onPostCreate(savedInstanceState);
		Log.v(mName, mString+"onPostCreate()");		
	}

	@Override
	protected void onPostResume() { // Call the superclass
		super.onPostResume();
		Log.v(mName, mString+"onPostResume()");		
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) { // Call the superclass
		super.onPrepareDialog(id, dialog);
		// Logged after super has filled in the dialog, so the line marks that the dialog is ready
		// to be shown.
		Log.v(mName, mString+"onPrepareDialog() id="+id);		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { // Call the superclass
		Log.v(mName, mString+"onPrepareOptionsMenu()");		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() { // Call the superclass
		super.onRestart();
		// Appears only when the activity was stopped and is starting again, before onStart.
		Log.v(mName, mString+"onRestart()");		
	}

	@Override
	protected void onResume() { // Call the superclass
		super.onResume();
		Log.v(mName, mString+"onResume()");		
	}

	@Override
	protected void onStart() { // Call the superclass
		super.onStart();
		Log.v(mName, mString+"onStart()");		
	}

	@Override
	protected void onStop() { // Call the superclass
		super.onStop();
		// Logged once super's stop handling has finished.
		Log.v(mName, mString+"onStop()");		
	}
}
