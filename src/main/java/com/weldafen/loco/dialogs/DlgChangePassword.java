/*
 * Builds an alert dialog titled with a fixed message that holds three password fields, old, new
 * and confirmation, inflated from dlg_change_password. OK calls changePassword; cancel only closes
 * the dialog.
 */
package com.weldafen.loco.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.weldafen.loco.R;

public class DlgChangePassword extends DialogFragment {

	private EditText dlgChangePassordEdtOldPassword;
	private EditText dlgChangePassordEdtNewPassword;
	private EditText dlgChangePassordEdtConfirmPassword;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_change_password, null);
		// The lookups run on the freshly inflated view, not the activity, so these ids must exist
		// in dlg_change_password or the fields end up null.
		dlgChangePassordEdtOldPassword = (EditText) view.findViewById(R.id.dlgChangePassordEdtOldPassword);
		dlgChangePassordEdtNewPassword = (EditText) view.findViewById(R.id.dlgChangePassordEdtNewPassword);
		dlgChangePassordEdtConfirmPassword = (EditText) view.findViewById(R.id.dlgChangePassordEdtConfirmPassword);

		// The view was inflated with a null parent, so layout params on the root of
		// dlg_change_password are ignored and the builder decides how the content is sized.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Change password")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					// AlertDialog dismisses itself after either button's listener returns, so
					// neither listener has to call dismiss.
					changePassword();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
				}
			})
			.setView(view);
		// Create the AlertDialog object and return it
		return builder.create();
	}

	protected void changePassword() {

		// TODO change password
	}

}
