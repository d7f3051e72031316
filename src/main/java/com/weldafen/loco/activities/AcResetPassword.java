/*
 * Sends a password-reset request. The reset button runs validateFields, and only when the email
 * passes does it show a progress dialog and send the trimmed address with
 * WebRequest.forgotPassword. The handler closes the progress dialog on either outcome, and on
 * success it shows a confirmation whose Ok button closes the screen.
 */
package com.weldafen.loco.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldafen.loco.R;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.webservice.WebRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcResetPassword extends AcTemplate implements View.OnClickListener {

	private EditText mEmailField;
	private Button mResetBtn;
	private DlgProgress mProgressDialog;

	private TextView mResetTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_reset_password);

		bindViews();
				
		// The font is loaded from the app's assets by file name and applied only to the title and
		// the button.
		Typeface tf = Typeface
				.createFromAsset(getAssets(), "sancoale_softened_bold.otf");
		mResetTitle.setTypeface(tf);
		mResetBtn.setTypeface(tf);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Must run before the typeface is applied in onCreate, because it assigns the views used
	 * there.
	 */
	public void bindViews(){
		mProgressDialog = new DlgProgress(this);
		
		mResetTitle = (TextView) findViewById(R.id.resetTitle);
		mEmailField = (EditText) findViewById(R.id.emailField);
		mResetBtn = (Button) findViewById(R.id.resetBtn);
		
		mResetBtn.setOnClickListener(this);
	}
	
	public void reset() {
		String email = mEmailField.getText().toString().trim();
		WebRequest.forgotPassword(email, getHandler());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetBtn:
			if (validateFields()){
				mProgressDialog.showWithMessage("Sending...");
				reset();
			}
			break;

		default:
			break;
		}
	}

	public boolean validateFields() {
		boolean isValid = true;

		String title = "Check Fields";

		Pattern pattern;
		Matcher matcher;
		boolean isEmail;

		pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		matcher = pattern.matcher(mEmailField.getText().toString());
		isEmail = matcher.matches();

		String message = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The empty case is checked first so that it gets its own message; otherwise a failed
		// pattern gives the "valid email" message.
		if (mEmailField.getText().toString().equals("")
				|| mEmailField == null) {
			message = "Please enter an email";
			isValid = false;
		} else if (!isEmail) {
			message = "Please enter a valid email";
			isValid = false;
		}

		// One non-cancelable alert with only an Ok button reports the problem, and the caller
		// sends nothing when this method returns false.
		if (!isValid) {
			builder.setTitle(title).setMessage(message).setCancelable(false)
					.setPositiveButton("Ok", null).show();
		}

		return isValid;
	}

	/**
	 * A new handler is built for each request. The error callback only closes the progress dialog,
	 * so the user stays on the form with no message.
	 */
	private AbstractWebHandler getHandler() {
		return new AbstractWebHandler() {

			@Override
			public void onError() {
				mProgressDialog.dismiss();
			}

			@Override
			public void onSuccess() {

				mProgressDialog.dismiss();
				
				showConfirmDialog();
			}
		};
	}	
	
	public void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please check your email for further instructions on changing your password.")
				.setTitle("Success!")
				.setCancelable(true)
				.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Dismissing the confirmation also finishes the activity,
								// returning the user to the previous screen.
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
