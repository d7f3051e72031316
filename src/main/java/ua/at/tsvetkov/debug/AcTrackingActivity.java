/*
 * Traces a wide range of Activity callbacks, covering lifecycle, window attach and focus, themes,
 * titles, context and panel menus, state saving, view inflation, and touch and trackball input.
 * Every override calls the matching super method and returns its result unchanged, so the activity
 * behaves just as a plain Activity would. Callbacks with no return value log after super runs, and
 * those that return a value log before delegating. Some hooks fire very often, such as
 * onCreateView for each inflated view and onTouchEvent and onUserInteraction for input, so a
 * subclass that extends this class can produce a lot of output.
 */
package ua.at.tsvetkov.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class AcTrackingActivity extends Activity {
	
  /**
   * Marker before every hook name, keeping the per-call lines apart from the onCreate banner.
   */
  private final static String mString = " --> ";	
	/**
	 * The tag is set when the instance's fields are set up, so hooks that run before onCreate,
	 * such as onApplyThemeResource or onCreateView, already have it. A subclass named Main logs as
	 * "<A> Main".
	 */
	private final String mName = "<A> "+getClass().getSimpleName();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  // Call the superclass
		super.onActivityResult(requestCode, resultCode, data);	
		Log.v(mName, mString+"onActivityResult() requestCode="+requestCode+" resultCode="+resultCode);
		
	}
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) { // Call the superclass
		super.onApplyThemeResource(theme, resid, first);
		// resid is logged as the raw resource id, and first is true only on the theme's first
		// application.
		Log.v(mName, mString+"onApplyThemeResource() resid="+resid+" first="+first);		
	}
	@Override
	public void onAttachedToWindow() { // Call the superclass
		super.onAttachedToWindow();
		// Written once the window is attached, after super's handling.
		Log.v(mName, mString+"onAttachedToWindow()");		
	}
	@Override
	public void onBackPressed() { // Call the superclass
		super.onBackPressed();
		Log.v(mName, mString+"onBackPressed()");		
	}
	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) { // Call the superclass
		super.onChildTitleChanged(childActivity, title);
		// A null title prints as the text "null", because string concatenation turns null into
		// that word.
		Log.v(mName, mString+"onChildTitleChanged() title="+title);		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) { // Call the superclass
		super.onConfigurationChanged(newConfig);
		// Only the fact of the change is logged, not the new configuration's values.
		Log.v(mName, mString+"onConfigurationChanged()");		
	}
	@Override
	public void onContentChanged() { // Call the superclass
		super.onContentChanged();
		// Runs after the content view changes, for example after setContentView, and is logged
		// once super returns.
		Log.v(mName, mString+"onContentChanged()");		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) { // Call the superclass
		Log.v(mName, mString+"onContextItemSelected()");		
		// Super's result is returned as is; by default Activity returns false, so the item is left
		// for other handling.
		return super.onContextItemSelected(item);
	}
	@Override
	public void onContextMenuClosed(Menu menu) { // Call the superclass
		super.onContextMenuClosed(menu);
		Log.v(mName, mString+"onContextMenuClosed()");		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) { // Call the superclass
		super.onCreate(savedInstanceState);
		// Marks the start of the activity with the runtime class name in a banner. No memory
		// figures are included.
		Log.v(mName, "------------>> "+this.getClass().getSimpleName()+" onCreate()");		

	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) { // Call the superclass
		// Logged after super has populated the context menu.
		super.onCreateContextMenu(menu, v, menuInfo);
		Log.v(mName, mString+"onCreateContextMenu()");		
	}
	@Override
	public CharSequence onCreateDescription() { // Call the superclass
		Log.v(mName, mString+"onCreateDescription()");		
		// Super's description is returned unchanged, and the log line appears before super runs.
		return super.onCreateDescription();
	}
	@Override
	protected Dialog onCreateDialog(int id) { // Call the superclass
		Log.v(mName, mString+"onCreateDialog() id="+id);		
		// The default gives null for any id not handled by a subclass.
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
		// Super's return value decides whether the panel menu is created, so it is passed on
		// untouched.
		return super.onCreatePanelMenu(featureId, menu);
	}
	@Override
	public View onCreatePanelView(int featureId) { // Call the superclass
		Log.v(mName, mString+"onCreatePanelView() featureId="+featureId);		
		// The view from super is returned unchanged, and for the default Activity it is null.
		return super.onCreatePanelView(featureId);
	}
	@Override
	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) { // Call the superclass
		Log.v(mName, mString+"onCreateThumbnail()");		
		// The result from super says whether a thumbnail was drawn, and it is returned as is.
		return super.onCreateThumbnail(outBitmap, canvas);
	}
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) { // Call the superclass
		// Called for each view the inflater creates, so inflating a layout of 20 views writes
		// about 20 lines here. name is the tag from the layout.
		Log.v(mName, mString+"onCreateView() name="+name);		
		return super.onCreateView(name, context, attrs);
	}
	@Override
	protected void onDestroy() { // Call the superclass
		super.onDestroy();
		// The final lifecycle line for this instance, written after super tears down.
		Log.v(mName, mString+"onDestroy()");		
	}
	@Override
	public void onDetachedFromWindow() { // Call the superclass
		super.onDetachedFromWindow();
		Log.v(mName, mString+"onDetachedFromWindow()");		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // Call the superclass
		Log.v(mName, mString+"onKeyDown() keyCode="+keyCode);		
		// The result from super says whether the key was consumed. Logging changes nothing about
		// that.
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
		// Logs keyCode and repeatCount only, then delegates.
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
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) { // Call the superclass
		Log.v(mName, mString+"onMenuOpened() featureId="+featureId);		
		// Returning super's value keeps its control over whether the menu opens.
		return super.onMenuOpened(featureId, menu);
	}
	@Override
	protected void onNewIntent(Intent intent) { // Call the superclass
		super.onNewIntent(intent);
		Log.v(mName, mString+"onNewIntent()");		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Call the superclass
		Log.v(mName, mString+"onOptionsItemSelected()");		
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onOptionsMenuClosed(Menu menu) { // Call the superclass
		super.onOptionsMenuClosed(menu);
		Log.v(mName, mString+"onOptionsMenuClosed()");		
	}
	@Override
	public void onPanelClosed(int featureId, Menu menu) { // Call the superclass
		super.onPanelClosed(featureId, menu);
		// featureId shows which panel closed, logged after super's cleanup.
		Log.v(mName, mString+"onPanelClosed() featureId="+featureId);		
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
		Log.v(mName, mString+"onPrepareDialog() id="+id);		
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { // Call the superclass
		Log.v(mName, mString+"onPrepareOptionsMenu()");		
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) { // Call the superclass
		Log.v(mName, mString+"onPreparePanel() featureId="+featureId);		
		// A false result from super stops the panel from being shown, so it is passed through
		// unchanged.
		return super.onPreparePanel(featureId, view, menu);
	}
	@Override
	protected void onRestart() { // Call the superclass
		super.onRestart();
		Log.v(mName, mString+"onRestart()");		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) { // Call the superclass
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after super has restored the saved view state, and only when a saved Bundle exists.
		Log.v(mName, mString+"onRestoreInstanceState()");		
	}
	@Override
	protected void onResume() { // Call the superclass
		super.onResume();
		Log.v(mName, mString+"onResume()");		
	}
	@Override
	public Object onRetainNonConfigurationInstance() { // Call the superclass
		Log.v(mName, mString+"onRetainNonConfigurationInstance()");		
		// Super's retained object is returned unchanged, and the default is null.
		return super.onRetainNonConfigurationInstance();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) { // Call the superclass
		super.onSaveInstanceState(outState);
		// Logged after super has written its view state into outState.
		Log.v(mName, mString+"onSaveInstanceState()");		
	}
	@Override
	public boolean onSearchRequested() { // Call the superclass
		Log.v(mName, mString+"onSearchRequested()");		
		// Whether search starts depends on super's result, which is returned as is.
		return super.onSearchRequested();
	}

	@Override
	protected void onStart() { // Call the superclass
		super.onStart();
		Log.v(mName, mString+"onStart()");		
	}

	@Override
	protected void onStop() { // Call the superclass
		super.onStop();
		Log.v(mName, mString+"onStop()");		
	}
	@Override
	protected void onTitleChanged(CharSequence title, int color) { // Call the superclass
		super.onTitleChanged(title, color);
		// The title can be null, in which case it prints as "null". The color argument is not
		// logged.
		Log.v(mName, mString+"onTitleChanged() title="+title);		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { // Call the superclass
		Log.v(mName, mString+"onTouchEvent()");		
		// Logged for every motion event that reaches the activity, so a single swipe can produce
		// dozens of lines.
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onTrackballEvent(MotionEvent event) { // Call the superclass
		Log.v(mName, mString+"onTrackballEvent()");		
		return super.onTrackballEvent(event);
	}
	@Override
	public void onUserInteraction() { // Call the superclass
		super.onUserInteraction();
		// The framework calls this before dispatching each key, touch and trackball event, so it
		// appears ahead of those handlers' lines.
		Log.v(mName, mString+"onUserInteraction()");		
	}
	@Override
	protected void onUserLeaveHint() { // Call the superclass
		super.onUserLeaveHint();
		// Logged after super, when the user is leaving the activity of their own accord.
		Log.v(mName, mString+"onUserLeaveHint()");		
	}
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) { // Call the superclass
		super.onWindowAttributesChanged(params);
		// The new window parameters are not logged, only the fact that they changed.
		Log.v(mName, mString+"onWindowAttributesChanged()");		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) { // Call the superclass
		super.onWindowFocusChanged(hasFocus);
		// hasFocus is true when the window gains focus and false when it loses it.
		Log.v(mName, mString+"onWindowFocusChanged() hasFocus="+hasFocus);		
	}
}
