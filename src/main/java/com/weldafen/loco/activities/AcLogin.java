/*
 * Runs the sign-in screen: email and password login, Facebook login, sign-up and password reset,
 * plus an automatic login attempt on every resume that reuses either stored credentials or the
 * active Facebook session. The persisted IS_FB_REGISTERED flag in AppConfig decides which
 * automatic path is taken, and the DataHolder singleton carries the token, user and error message
 * that the web handlers read after each request. Every successful path ends in startAcMain, which
 * opens AcMain and finishes this activity. FbManager must be fed the lifecycle calls below
 * (activity result, start/stop, saved state) for the Facebook flow to complete.
 */
package com.weldafen.loco.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.facebook.SessionState;
import com.weldafen.loco.Key;
import com.weldafen.loco.R;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.managers.FbManager;
import com.weldafen.loco.webservice.WebRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.at.tsvetkov.application.AppConfig;
import ua.at.tsvetkov.net.NetChecker;
import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcLogin extends ActionBarActivity implements View.OnClickListener {
	private ImageView		acLoginImgLogo;
	private Animation		slideUp;
	private Button			acLoginBtnSignIn, acLoginBtnSignInFB, acLoginBtnSignUp, acLoginBtnRestorePassword;
	private EditText		acLoginEdtEmail, acLoginEdtPassword;
	/**
	 * Captured when the Sign In button is pressed, so the login handler stores exactly the values
	 * that were sent, even if the fields are edited while the request runs.
	 */
	private String			email, password;

	private DlgProgress		mProgressDialog;
	private ActionBar		actionBar;
	private FbManager	fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.ac_login);
		actionBar = getSupportActionBar();
		actionBar.hide();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
		mProgressDialog = new DlgProgress(AcLogin.this);

		acLoginImgLogo = (ImageView) findViewById(R.id.acLoginImgLogo);
		acLoginBtnSignIn = (Button) findViewById(R.id.acLoginBtnSignIn);
		acLoginBtnSignInFB = (Button) findViewById(R.id.acLoginBtnSignInFB);
		acLoginBtnSignUp = (Button) findViewById(R.id.acLoginBtnSignUp);
		acLoginBtnRestorePassword = (Button) findViewById(R.id.acLoginBtnRestorePassword);

		acLoginEdtEmail = (EditText) findViewById(R.id.acLoginEdtEmail);
		acLoginEdtPassword = (EditText) findViewById(R.id.acLoginEdtPassword);

		acLoginBtnSignIn.setOnClickListener(this);
		acLoginBtnSignInFB.setOnClickListener(this);
		acLoginBtnSignUp.setOnClickListener(this);
		acLoginBtnRestorePassword.setOnClickListener(this);

		slideUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);

		acLoginImgLogo.startAnimation(slideUp);

		// When the last sign-in was through Facebook, the form is hidden and the progress dialog
		// shown right away, because the session callback or autoLogin is expected to finish the
		// sign-in; the auto-login handler's onError makes both halves visible again.
		if (AppConfig.getBoolean(Key.IS_FB_REGISTERED, false)) {
			mProgressDialog.show();
			findViewById(R.id.acLoginLayout1part).setVisibility(View.INVISIBLE);
			findViewById(R.id.acLoginLayout2part).setVisibility(View.INVISIBLE);
		}

		// fbCallback is a field initializer, so it is already assigned when onCreate runs;
		// savedInstanceState is passed so the manager can restore a saved session.
		fb = new FbManager(this, savedInstanceState, fbCallback);
		// Must run before onResume, because autoLogin calls DataHolder.get().isRegistered().
		DataHolder.get().init();
		// The field is static, so this timeout applies to NetChecker for the whole process, not
		// just this screen.
		NetChecker.timeout = 10000;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets FbManager complete a login flow started by fb.login(), which reports back through
		// fbCallback.
		fb.onActivityResult(this, requestCode, resultCode, data);
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the sign-up and reset-password screens.
		autoLogin();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The session callback is registered only between onStart and onStop, so state changes
		// arriving while the screen is stopped are not handled here.
		fb.addCallback();
	}

	@Override
	public void onStop() {
		super.onStop();
		fb.removeCallback();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fb.saveSession(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acLoginBtnSignIn:
				login();
				break;
			case R.id.acLoginBtnSignInFB:
				signInFB();
				break;
			case R.id.acLoginBtnSignUp:
				signUp();
				break;
			case R.id.acLoginBtnRestorePassword:
				restorePassword();
				break;
		}
	}

	/**
	 * Facebook callback for login
	 */
	private Session.StatusCallback fbCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// An opened session sets the persisted flag and sends its access token to the server
			// with the auto-login handler, so Facebook sign-in shares the same success and failure
			// handling as automatic login.
			if (state.isOpened()) {
				Log.v("Logged in FB ...");
				AppConfig.putSetting(Key.IS_FB_REGISTERED, true, true);
				WebRequest.fbLogin(session.getAccessToken(), getAutoLoginHandler());
			} else if (state.isClosed()) {
				AppConfig.putSetting(Key.IS_FB_REGISTERED, false, true);
				Log.v("Logged out FB ...");
			}

			// The exception is logged regardless of the state branch taken above.
			if (exception != null)
				Log.e(exception);
		}
	};

	private void signInFB() {
		if (checkNet())
			fb.login();
	}

	private void signUp() {
		if (checkNet()) {
			Intent intent = new Intent(this, AcSignup.class);
			startActivity(intent);
			// Clears the Facebook flag so that the next autoLogin uses the stored email and
			// password path.
			AppConfig.putSetting(Key.IS_FB_REGISTERED, false, true);
		}
	}

	private void restorePassword() {
		Intent intent = new Intent(this, AcResetPassword.class);
		startActivity(intent);
	}

	private void login() {
		// The && short-circuits: with no network, checkNet shows its dialog and validateFields is
		// never called, so only one dialog appears.
		if (checkNet() && validateFields()) {
			mProgressDialog.show();
			email = acLoginEdtEmail.getText().toString();
			password = acLoginEdtPassword.getText().toString();
			WebRequest.login(email, password, getLoginHandler());
			// The flag is cleared as soon as the request is issued, before any response arrives.
			AppConfig.putSetting(Key.IS_FB_REGISTERED, false, true);
		}
	}

	private void autoLogin() {
		Log.v("Check for autologin...");
		if (checkNet()) {

			// The flag selects the path: false uses the email and password saved in AppConfig,
			// true (below) uses the Facebook session. Both require
			// DataHolder.get().isRegistered().
			if (!AppConfig.getBoolean(Key.IS_FB_REGISTERED, false) && DataHolder.get().isRegistered()) {
				Log.e("Start autologin...");
				findViewById(R.id.acLoginLayout1part).setVisibility(View.INVISIBLE);
				findViewById(R.id.acLoginLayout2part).setVisibility(View.INVISIBLE);

				String email = AppConfig.getString(Key.USER_EMAIL);
				String password = AppConfig.getString(Key.USER_PASSWORD);
				mProgressDialog.show();

				WebRequest.login(email, password, getAutoLoginHandler());
			}

			// On this path the form is already hidden and the progress dialog shown by onCreate.
			if (AppConfig.getBoolean(Key.IS_FB_REGISTERED, false) && DataHolder.get().isRegistered()) {
				Log.e("Try FB autologin.");
				WebRequest.fbLogin(Session.getActiveSession().getAccessToken(), getAutoLoginHandler());
			}

		} else
			Log.e("Net is bad.");

	}

	private void startAcMain() {
		Intent intent = new Intent(this, AcMain.class);
		// The chat-tab request is passed on only when there are unread messages (for example,
		// totalUnreadMessages = 2); finish() removes the login screen from the back stack.
		if (getIntent().getAction() != null && getIntent().getAction().equals(Key.SHOW_CHAT_TAB)
				&& DataHolder.get().totalUnreadMessages > 0) {
			intent.setAction(Key.SHOW_CHAT_TAB);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Tests only whether an active network exists, not whether the server can be reached; on
	 * failure it shows a dialog and returns false.
	 */
	public boolean checkNet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni == null) {
			cancelDialog("User should enable Internet - WiFi/3g etc");
			return false;
		}
		return true;
	}

	private void errorAutoLoginDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						getAutoLoginHandler();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setMessage(msg).show();
	}

	private void cancelDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					// Empty listener: the button only dismisses the dialog.
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setMessage(msg).show();
	}

	public boolean validateFields() {
		boolean isValid = true;
		Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher matcher = pattern.matcher(acLoginEdtEmail.getText().toString());
		boolean isEmail = matcher.matches();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = null;
		// Checks run in order (empty email, malformed email, empty password), and only the first
		// failure's message is shown.
		if (acLoginEdtEmail.getText().toString().equals("") || acLoginEdtEmail == null) {
			message = "Please enter an email";
			isValid = false;
		} else if (!isEmail) {
			message = "Please enter a valid email";
			isValid = false;
		} else if (acLoginEdtPassword.getText().toString().equals("") || acLoginEdtPassword == null) {
			message = "Please enter a password";
			isValid = false;
		}
		if (!isValid) {
			builder.setTitle("Check Fields").setMessage(message).setPositiveButton("Ok", null).show();
		}
		return isValid;
	}

	/**
	 * Handler for autologin
	 **/
	private AbstractWebHandler getAutoLoginHandler() {
		return new AbstractWebHandler() {
			@Override
			public void onSuccess() {
				// Success also requires DataHolder to report a login; otherwise it falls back to
				// onError, which dismisses the progress dialog and shows the form again.
				if (DataHolder.get().isLogin()) {
					mProgressDialog.dismiss();
					DataHolder.get().save();
					startAcMain();
				} else {
					onError();
				}
			}

			@Override
			public void onError() {
				Log.w("Can't login");
				mProgressDialog.dismiss();
				findViewById(R.id.acLoginLayout1part).setVisibility(View.VISIBLE);
				findViewById(R.id.acLoginLayout2part).setVisibility(View.VISIBLE);
			}
		};
	}

	/**
	 * Handler for login
	 **/
	private AbstractWebHandler getLoginHandler() {
		return new AbstractWebHandler() {
			@Override
			public void onSuccess() {
				mProgressDialog.dismiss();
				// A missing or empty token counts as a rejected login, and the server's message
				// held in DataHolder.errorMsg is shown instead.
				if (DataHolder.get().token != null && !DataHolder.get().token.equals("")) {
					DataHolder.get().user.email = email;
					DataHolder.get().password = password;
					DataHolder.get().save();
					AppConfig.putSetting(Key.IS_FB_REGISTERED, false, true);
					startAcMain();
				} else
					cancelDialog(DataHolder.get().errorMsg);
			}

			@Override
			public void onError() {
				mProgressDialog.dismiss();
				cancelDialog("Can't login");
			}
		};
	}

	/**
	 * Adds a launcher shortcut for the application, once
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private void addShortcut() {
		// Broadcasts the launcher's install-shortcut intent pointing at this activity, then
		// records the flag so the shortcut is requested only once.
		if (AppConfig.getBoolean(Key.IS_SHORT_CUT_ADDED, false) == false) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		ApplicationInfo appInfo = getApplicationInfo();
		// label
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// don't duplicate
		shortcut.putExtra("duplicate", false);

		// intent to be launched
		ComponentName compName = new ComponentName(appInfo.packageName, getClass().getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(compName);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// icon
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		sendBroadcast(shortcut);
		AppConfig.putSetting(Key.IS_SHORT_CUT_ADDED, true);
		AppConfig.save();
		}
	}
}
