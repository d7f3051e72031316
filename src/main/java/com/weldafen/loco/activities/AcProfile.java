/*
 * Edits the signed-in user's own profile. onCreate binds the form and a horizontal photo list,
 * then initData fetches the user through WebRequest.getUser, and setFields copies
 * DataHolder.get().user into the views. Saving copies the views back into that shared user object
 * and sends it with WebRequest.editUser; deleting an image or making it primary sends its
 * position. Each of these success paths calls initData again, so the form and photos reload from
 * the server. Photos returned to onActivityResult are uploaded as new images or as replacements,
 * depending on the adapter's position, and the birthday field opens a date picker whose result is
 * written back as MM/DD/YYYY.
 */
package com.weldafen.loco.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.weldafen.loco.R;
import com.weldafen.loco.adapters.AdtProfilePhoto;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.dialogs.DlgChangePhoto;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.utils.BitmapHelper;
import com.weldafen.loco.webservice.WebRequest;

import java.util.Calendar;

import org.lucasr.twowayview.TwoWayView;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;

public class AcProfile extends AcTemplate implements View.OnClickListener, View.OnFocusChangeListener {

	private DlgProgress dlgProgress;
	private DisplayImageOptions options;
	
	private EditText acProfileTxtUserName;
	private EditText acProfileTxtEmail;
	private EditText acProfileTxtLocation;
	private EditText acProfileTxtTagline;
	private EditText acProfileTxtBirthday;
	
	private CheckBox acProfileCheckBoxCheckin;
	private CheckBox acProfileCheckBoxPicturesOnly;
	private CheckBox acProfileCheckBoxPostsOnly;
	
	private RadioButton acProfileRadioMale;
	private RadioButton acProfileRadioFemale;
	
	private Button acProfileBtnChangePassword;
	private Button acProfileBtnSave;

	AdtProfilePhoto adapter ;
	
	private DlgChangePhoto dlgChangePhoto;

	/**
	 * Holds the date last picked, with a zero-based month as Calendar expects.
	 */
	private Calendar mUserCal = Calendar.getInstance();
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final int DATE_DIALOG_ID = 0;

	/**
	 * Seeds the first date picker. mMonth is one-based here, so 1990, 1, 1 opens the picker on
	 * January 1, 1990.
	 */
	private int mYear = 1990;
	private int mMonth = 1;
	private int mDay = 1;
	
	protected Bitmap photo;
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there. It closes the progress dialog shown in onActivityResult and reloads the profile.
	 */
	@SuppressLint("HandlerLeak")
	private Handler updatePhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dlgProgress.dismiss();
			Log.v("Uploaded photo");
			initData();					
		}
	};
	
	/**
	 * Shared by the save, delete and set-primary requests. A success reloads the user through
	 * initData, which shows the progress dialog again until getUser replies.
	 */
	private AbstractWebHandler storeProfileDataHandler = new AbstractWebHandler() {
		@Override
		public void onError() {
			dlgProgress.dismiss();									
			Log.e("Profile not changed");
		}
		@Override
		public void onSuccess() {
			dlgProgress.dismiss();									
			initData();
			Log.e("Profile was changed");							
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_profile);		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		actionBar.setSubtitle("User Profile");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		acProfileTxtUserName = (EditText)findViewById(R.id.acProfileTxtUserName);
		acProfileTxtEmail = (EditText)findViewById(R.id.acProfileTxtEmail);
		acProfileTxtLocation = (EditText)findViewById(R.id.acProfileTxtLocation);
		acProfileTxtTagline = (EditText)findViewById(R.id.acProfileTxtTagline);
		acProfileTxtBirthday = (EditText)findViewById(R.id.acProfileTxtBirthday);
		
		acProfileCheckBoxCheckin = (CheckBox)findViewById(R.id.acProfileCheckBoxCheckin);
		acProfileCheckBoxPicturesOnly = (CheckBox)findViewById(R.id.acProfileCheckBoxPicturesOnly);
		acProfileCheckBoxPostsOnly = (CheckBox)findViewById(R.id.acProfileCheckBoxPostsOnly);
		
		acProfileRadioMale = (RadioButton)findViewById(R.id.acProfileRadioMale);
		acProfileRadioFemale = (RadioButton)findViewById(R.id.acProfileRadioFemale);		
		
		acProfileBtnChangePassword = (Button)findViewById(R.id.acProfileBtnChangePassword);
		acProfileBtnSave = (Button)findViewById(R.id.acProfileBtnSave);
		
		acProfileBtnChangePassword.setOnClickListener(this);
		acProfileBtnSave.setOnClickListener(this);
		acProfileTxtBirthday.setOnClickListener(this);
		// Both listeners open the date dialog: the focus listener covers the first tap into the
		// field, and onClick covers later taps while the field keeps focus.
		acProfileTxtBirthday.setOnFocusChangeListener(this);
		
		BitmapDisplayer displayer = DefaultConfigurationFactory.createBitmapDisplayer();
		options = new DisplayImageOptions.Builder().
			cacheInMemory(false).cacheOnDisc(false).
			displayer(displayer).
			build();

		dlgChangePhoto = new DlgChangePhoto();

		dlgProgress = new DlgProgress(this);			

		TwoWayView lvItems = (TwoWayView) findViewById(R.id.lvItems);
		// The adapter starts with whatever image list the shared user already holds; setFields
		// replaces that list after getUser replies.
		adapter = new AdtProfilePhoto(this, DataHolder.get().user.images);
		lvItems.setAdapter(adapter);

		// Fetches the profile from the server each time this screen is created.
		initData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		android.util.Log.e("requestCode", "" + requestCode);
		// A cancelled pick or capture returns here without any message.
		if (resultCode != RESULT_OK)
			return;
		// Decodes the chosen image according to which request it answers. A null result means
		// nothing usable came back, and the user sees an error toast instead.
		Bitmap bitmap = BitmapHelper.getBitmapFromRequest(this, requestCode,
				data);
		if (bitmap != null) {
			dlgProgress.show();
			android.util.Log.e("Bitmap", "" + bitmap.getRowBytes());
			// -1 from the adapter selects an upload of a new image. Any other value is sent as the
			// index of the image to replace, so 2 becomes "2".
			int position = adapter.getPositionToChange();
			android.util.Log.e("position", "" + position);
			if (position == -1) {
				WebRequest.uploadProfileImage(bitmap, updatePhotoHandler);
			} else {
				WebRequest.updateProfileImage(bitmap, Integer.toString(position), updatePhotoHandler);
			}
		} else {
			Toast.makeText(this, getString(R.string.error_loading_image), Toast.LENGTH_LONG).show();			
		}
	}
		
	/**
	 * Sends the image index as a decimal string; the reply goes to storeProfileDataHandler, which
	 * reloads the profile on success.
	 */
	public void deleteProfileImage(int position) {
		dlgProgress.show();		
		WebRequest.deleteProfileImage(Integer.toString(position), storeProfileDataHandler);		
	}


	public void setPrimaryProfileImage(int position) {
		dlgProgress.show();		
		WebRequest.setPrimaryProfileImage(Integer.toString(position), storeProfileDataHandler);		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {		
			case R.id.acProfileTxtBirthday :
				// Only gaining focus opens the picker; losing focus does nothing.
				if(hasFocus){
					showDialog(DATE_DIALOG_ID);			
				}
				break;
			default:
				break;
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
			case R.id.acProfileTxtBirthday :
				showDialog(DATE_DIALOG_ID);			
				break;
			case R.id.acProfileBtnChangePassword :
				changePassword();			
				break;
			case R.id.acProfileBtnSave :
				save();
				break;
		}
	}
	
	/**
	 * Shows the progress dialog and asks for the current user. On success, setFields fills the
	 * form from DataHolder before the dialog closes; on error, the form keeps its previous
	 * contents.
	 */
	private void initData(){
		dlgProgress.show();
		WebRequest.getUser(new AbstractWebHandler(){
			@Override
			public void onError() {
				dlgProgress.dismiss();
			}
			@Override
			public void onSuccess() {
				setFields();
				dlgProgress.dismiss();		
			}
		});
	}
	
	private void setFields(){
		android.util.Log.e("user", "" + DataHolder.get().user.user_id);
		acProfileTxtUserName.setText(DataHolder.get().user.username);		
		acProfileTxtEmail.setText(DataHolder.get().user.email);		
		acProfileTxtLocation.setText(DataHolder.get().user.location);		
		acProfileTxtTagline.setText(DataHolder.get().user.tagline);		
		acProfileTxtBirthday.setText(DataHolder.get().user.dob);
		// Sex is compared case-insensitively against "M"; any other value, such as "F" or "f",
		// selects the female button.
		if (DataHolder.get().user.sex.toUpperCase().equals("M")){
			acProfileRadioMale.setChecked(true);
		} else {
			acProfileRadioFemale.setChecked(true);
		}
		// Hands the adapter the freshly loaded image list so the photo row matches the server.
		adapter.setImages(DataHolder.get().user.images);
	}
	
	/**
	 * The form values are written into the shared user object before the request is sent, so that
	 * object holds the edits even if onError fires.
	 */
	private void storeData(){
		dlgProgress.show();
		
		DataHolder.get().user.username = acProfileTxtUserName.getText().toString();		
		DataHolder.get().user.email = acProfileTxtEmail.getText().toString();		
		DataHolder.get().user.location = acProfileTxtLocation.getText().toString();		
		DataHolder.get().user.dob = acProfileTxtBirthday.getText().toString();		
		DataHolder.get().user.tagline = acProfileTxtTagline.getText().toString();		
		if (acProfileRadioMale.isChecked()) {
			DataHolder.get().user.sex = "M";
		} else {
			DataHolder.get().user.sex = "F";
		}
		
		// Sends the whole user object. storeProfileDataHandler closes the dialog and, on success,
		// reloads everything through initData.
		WebRequest.editUser(DataHolder.get().user, storeProfileDataHandler);
	}
	
	private void changePassword(){
		Intent intent = new Intent(this, AcChangePassword.class);
		startActivity(intent);
	}
	
	private void save(){
		storeData();
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Android calls this only on the first showDialog for this id and reuses the dialog
		// afterwards, so the seed date matters once; after that, the picker keeps the user's later
		// choices itself.
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							// monthOfYear is zero-based; updateBirthday turns mMonth back into a
							// one-based month.
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							updateBirthday();
						}
					}, mYear, mMonth - 1, mDay);
			break;
		}
		return dialog;
	}
	
	/**
	 * Pads month and day to two digits and mirrors the date into mUserCal. For example, picking
	 * March 5, 1995 gives monthOfYear 2; mMonth becomes 3, the field reads "03/05/1995", and
	 * mUserCal gets month 2 again.
	 */
	public void updateBirthday() {
		String monthStr = "";
		// Must run exactly once per onDateSet, because it turns the zero-based value stored there
		// into the one-based month used below and by any later picker seed.
		mMonth++;
		if (mMonth < 10) {
			monthStr = "0" + mMonth;
		} else {
			monthStr = String.valueOf(mMonth);
		}
		String dayStr = "";
		if (mDay < 10) {
			dayStr = "0" + mDay;
		} else {
			dayStr = String.valueOf(mDay);
		}

		acProfileTxtBirthday.setText(monthStr + "/" + dayStr + "/" + mYear);
		mUserCal.set(Calendar.YEAR, mYear);
		mUserCal.set(Calendar.MONTH, mMonth - 1);
		mUserCal.set(Calendar.DAY_OF_MONTH, mDay);
	}	

}
