/*
 * Lets the user change their account password, keeping the stored copy in step with the server. A
 * click on the change button reads the old, new and repeated passwords, checks locally that the
 * new and repeated values match, then shows a progress dialog and sends all three through
 * WebRequest with the shared handler. When the reply arrives, the handler closes the progress
 * dialog and reads the outcome from DataHolder. On success it saves the new password and closes
 * the screen; otherwise it shows the server's error text in the same alert used for local
 * mismatches.
 */
package com.weldafen.loco.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weldafen.loco.R;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.webservice.WebRequest;

import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcChangePassword extends AcTemplate {
	
	private EditText acChangePasswordEdtOldPassword;
	private EditText acChangePasswordEdtNewPassword;
	private EditText acChangePasswordEdtRepeatNewPassword;
	private Button acChangePasswordBtnChange;
	//progress
	private DlgProgress dlgProgress;
	
	protected String newPassword;
	protected String oldPassword;
	protected String repeatPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_change_password);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		acChangePasswordEdtOldPassword = (EditText) findViewById(R.id.acChangePasswordEdtOldPassword);
		acChangePasswordEdtNewPassword = (EditText) findViewById(R.id.acChangePasswordEdtNewPassword);
		acChangePasswordEdtRepeatNewPassword = (EditText) findViewById(R.id.acChangePasswordEdtRepeatNewPassword);
		
		acChangePasswordBtnChange = (Button) findViewById(R.id.acChangePasswordBtnChange);
		// The progress dialog is assigned at the end of onCreate, after this listener is set. It
		// is still ready before any click, because clicks are only delivered once onCreate has
		// returned.
		acChangePasswordBtnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newPassword = acChangePasswordEdtNewPassword.getText().toString();
				repeatPassword = acChangePasswordEdtRepeatNewPassword.getText().toString();
				oldPassword = acChangePasswordEdtOldPassword.getText().toString();
				// The comparison is exact and case-sensitive. Two empty fields count as a match,
				// so empty input reaches the server.
				if(repeatPassword.equals(newPassword)) {
					dlgProgress.show();
					// The repeated password is sent too, even though it was just checked equal to
					// the new one.
					WebRequest.changePassword(oldPassword, newPassword, repeatPassword, handler);
				} else {
					showDialog("Repeated new password does not match!");
				}
			}
		});
		
		dlgProgress = new DlgProgress(this);
	}
	
	
	/**
	 * The reply is read through DataHolder rather than from callback arguments. The request must
	 * therefore fill isPasswordChanged and errorMsg before onSuccess runs.
	 */
	protected AbstractWebHandler handler = new AbstractWebHandler() {
		
		@Override
		public void onSuccess() {
			dlgProgress.dismiss();
			if(DataHolder.get().isPasswordChanged) {
				Toast.makeText(getApplicationContext(), "Password has been changed successfully!", Toast.LENGTH_LONG).show();
				// Uses the newPassword field from the most recent click, so the saved value is
				// whatever was typed when the request was sent.
				DataHolder.get().password = newPassword;
				// Persists the new password so that later sessions stop using the old one.
				DataHolder.get().save();
				finish();
			} else {
				showDialog(DataHolder.get().errorMsg);
			}
		}
		
		@Override
		public void onError() {
			dlgProgress.dismiss();
			showDialog("Wrong server replay");
		}
	};
	
	
	/**
	 * Shows a cancelable alert whose single Ok button only closes it. It serves both the local
	 * mismatch check and server-side failures.
	 */
	public void showDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setTitle("Change password").setCancelable(true)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
