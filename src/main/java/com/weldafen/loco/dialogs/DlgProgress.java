/*
 * A progress dialog with one message line in a custom font, styled by ProgressDialogTheme and not
 * cancelable unless the two-argument constructor asks for it. Both constructors build the same
 * view; show and showWithMessage set the text before displaying, using a default loading text when
 * given null.
 */
package com.weldafen.loco.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldafen.loco.R;

public class DlgProgress extends Dialog
{

	private TextView dlgProgressTxtMessage;

	public DlgProgress(Context context)
	{
		super(context, R.style.ProgressDialogTheme);
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_progress, null);
		dlgProgressTxtMessage = (TextView) contentView.findViewById(R.id.dlgProgressTxtMessage);
		// The font is loaded from assets on every construction, so each new dialog reads the file
		// again.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "sancoale_softened_bold.otf");
		dlgProgressTxtMessage.setTypeface(tf);

		setContentView(contentView);
		// Without this the back key would close the dialog; the two-argument constructor lets the
		// caller choose instead.
		super.setCancelable(false);
	}
	
	public DlgProgress(Context context, boolean cancelable)
	{
		super(context, R.style.ProgressDialogTheme);
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_progress, null);
		dlgProgressTxtMessage = (TextView) contentView.findViewById(R.id.dlgProgressTxtMessage);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "sancoale_softened_bold.otf");
		dlgProgressTxtMessage.setTypeface(tf);

		setContentView(contentView);
		if (cancelable)
		{
			super.setCancelable(true);
		} else
		{
			super.setCancelable(false);		
		}
	}

	
	public void showWithMessage(String message)
	{
		if (message == null)
		{
			dlgProgressTxtMessage.setText("Loading...");
		} else
		{
			dlgProgressTxtMessage.setText(message);
		}
		super.show();
	}

	@Override
	public void show()
	{
		// Plain show goes through showWithMessage, so a reused dialog never keeps the previous
		// message.
		showWithMessage(null);
	}
}
