/*
 * Collects a new account's details, profile photo, gender and birthday, checks them and sends them
 * to the server as one create-user request. The photo comes from the camera, the gallery, or
 * Facebook. Camera and gallery return through onActivityResult. The Facebook route runs the
 * session callback, then the user-info handler, then a background image download. Every route ends
 * by setting the shared photo field, which validateFields requires and signup uploads. A
 * successful server reply fills DataHolder's user from the form, saves it and closes the screen.
 */
package com.weldafen.loco.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldafen.loco.R;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.parsers.PrsCreateUser;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.managers.FbManager;
import com.weldafen.loco.utils.BitmapHelper;
import com.weldafen.loco.webservice.WebRequest;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ua.at.tsvetkov.util.Log;

/**
 * AcSignup provides you the ability to create user account into Weldafen server
 */
public class AcSignup extends ActionBarActivity implements View.OnClickListener, View.OnFocusChangeListener{
	
	private ImageView imgUser;
	private EditText txtUserName;
	private EditText txtPassword, txtPasswordVerify;
	private EditText txtEmail, txtLocation, txtBirthday, txtTagline;
	private TextView disclaimerTV;
	private Button btnSignup, btnChangePhoto;
	private RadioGroup radioGroup;
	
	private ActionBar actionBar;
	/**
	 * Assigned in the instance initializer further down, which runs before onCreate, so it is
	 * already set when FbManager is built.
	 */
	private Session.StatusCallback fbCallback;
	
	/**
	 * Request codes for startActivityForResult; both results are decoded by BitmapHelper in
	 * onActivityResult.
	 */
	private static final int PHOTO_REQUEST_FROM_CAMERA = 1888;
	private static final int PHOTO_REQUEST_FROM_GALLERY = 2888;
	
	private DlgProgress dlgProgress;
	private FbManager fb;
	/**
	 * Shared by every photo source and written from the download thread in loadImage; signup
	 * uploads whatever it holds.
	 */
	private Bitmap photo; 

	/**
	 * Month is kept 1-based between picks: onDateSet stores the picker's 0-based month and
	 * updateBirthday increments it, so the dialog gets mMonth - 1.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    
    private String mGenderType;
	
    /**
     * Set only by updateBirthday; until then mUserCal still holds the current time, so
     * validateFields refuses to check the age before a date is picked.
     */
    private boolean isBirthdaySet;
    private final int DATE_DIALOG_ID = 0;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_signup);
		
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));

		txtEmail = (EditText) findViewById(R.id.acSignupTxtEmail); 		
		txtUserName = (EditText) findViewById(R.id.acSignupTxtUserName); 
		txtPassword = (EditText) findViewById(R.id.acSignupTxtPassword);
		txtPasswordVerify = (EditText) findViewById(R.id.acSignupTxtPasswordVerify);
		txtTagline = (EditText) findViewById(R.id.acSignupTxtTagline);
		txtLocation = (EditText) findViewById(R.id.acSignupTxtLocation);
		txtBirthday = (EditText) findViewById(R.id.acSignupTxtBirthday);
		disclaimerTV = (TextView) findViewById(R.id.acSignupDisclaimerTV);
		 
		radioGroup = (RadioGroup) findViewById(R.id.acSignupRadioGroup);
		
		btnSignup = (Button) findViewById(R.id.acSignupBtnSignup);
		btnChangePhoto = (Button) findViewById(R.id.acSignupBtnChangeImage);
		imgUser = (ImageView) findViewById(R.id.acSignupImgUser);
		
		dlgProgress = new DlgProgress(this);
		
		txtPassword.setTypeface(Typeface.DEFAULT);
		txtPassword.setTransformationMethod(new PasswordTransformationMethod());
		
		txtPasswordVerify.setTypeface(Typeface.DEFAULT);
		txtPasswordVerify.setTransformationMethod(new PasswordTransformationMethod());
		
		txtBirthday.setOnClickListener(this);
		txtBirthday.setOnFocusChangeListener(this);
		
		disclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());
		
		btnSignup.setOnClickListener(this);
		btnChangePhoto.setOnClickListener(this);
		
		// Starting date for the first picker; month 1 becomes index 0 when the dialog is built.
		mYear = 1990;
        mMonth = 1;
        mDay = 1;
        
        // Clears any stored state before a new account is created, because a successful signup
        // refills DataHolder's user.
        DataHolder.get().clear();
        
		fb = new FbManager(this, savedInstanceState, fbCallback);
	}
	
	/**
	 * Captured once when the activity is constructed; the future-date and age checks compare
	 * against this moment, not against the time of the tap.
	 */
	Calendar today = Calendar.getInstance();
    Calendar mUserCal = Calendar.getInstance();

    
    /**
     * showDialog calls this only the first time for an id and then reuses the dialog, so later
     * picks start from the dialog's own last date, not from these fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
        	return new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							updateBirthday();
							
						}
                    }, mYear, mMonth - 1, mDay);
        }
        return null;
    }
    
    /**
     * Opens the picker on the tap that gives the birthday field focus; onClick handles later taps
     * while it already has focus.
     */
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.acSignupTxtBirthday && hasFocus) {    
			showDialog(DATE_DIALOG_ID);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acSignupBtnChangeImage:
				showDialogChangeImage();
				break;
			case R.id.acSignupTxtBirthday:
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.acSignupBtnSignup:
				if (validateFields()) {
					signup();
				}
				break;
		}
	}
		
	/** Lifecycle callbacks --------------------------------------------------------------------- */
	
	@Override
	public void onStart() {
		super.onStart();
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
	
	 /**
	  * FbManager gets every result first so a Facebook login can finish; any RESULT_OK is then
	  * also passed to BitmapHelper. photo takes the helper's result even when it is null, but the
	  * image view only changes for a non-null bitmap.
	  */
	 @Override 
	 public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 fb.onActivityResult(this, requestCode, resultCode, data);
		 Log.v("requestCode=" + requestCode + " resultCode=" + resultCode);
		 if(resultCode == RESULT_OK) {
			 dlgProgress.show();
			 photo = BitmapHelper.getBitmapFromRequest(this, requestCode, data);
			 if (photo != null) 
				 imgUser.setImageBitmap(photo);
			 dlgProgress.dismiss();
		 }
	 } 
	 
	/**
	 * Resolves a content Uri to a file path by reading the first row of the MediaStore DATA
	 * column; the cursor is closed before returning.
	 */
	public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String imageFilePath = cursor.getString(0);
        cursor.close();
        return imageFilePath;
    }
	
	
	/**
	 * Construct dialog for change user image
	 */
	private void showDialogChangeImage() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_select_image, null);
		
		final RadioButton dlgSelectImageRbCamera = (RadioButton) view.findViewById(R.id.dlgSelectImageRbCamera);
		final RadioButton dlgSelectImageRbFacebook = (RadioButton) view.findViewById(R.id.dlgSelectImageRbFacebook);
		final RadioButton dlgSelectImageRbGallary = (RadioButton) view.findViewById(R.id.dlgSelectImageRbGallary);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setMessage("Select image for your profile")
			.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Each checked source is started in turn; the layout's radio buttons
							// decide how many can be checked at once.
							if (dlgSelectImageRbCamera.isChecked())
								takePhotoFromCamera();
							if (dlgSelectImageRbFacebook.isChecked())
								takePhotoFromFacebook();
							if (dlgSelectImageRbGallary.isChecked())
								takePhotoFromGallery();
							 dialog.dismiss();
						}
					})
			.setNegativeButton(android.R.string.cancel, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							Log.v("User cancel change photo");
						}
					} )
			.setView(view);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected void takePhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_FROM_GALLERY);
	}
	
	/**
	 * The progress dialog stays up through login, the info request and the image download;
	 * loadImage or the info handler dismisses it.
	 */
	protected void takePhotoFromFacebook() {
		dlgProgress.show();
		fb.login(fbCallback);
		
	}
	
	private void takePhotoFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		startActivityForResult(cameraIntent, PHOTO_REQUEST_FROM_CAMERA);
	}
	
	/**
	 * Example: the picker gives month index 2 and day 5; mMonth becomes 3 and the text starts
	 * "03/05/" followed by the year. The same values go into mUserCal for the age checks.
	 */
	public void updateBirthday() {
		mMonth++;
		String month;
		if (mMonth < 10){
            month = "0" + mMonth;
		}
		else {
			month = String.valueOf(mMonth);
		}
		String dayText;
		if (mDay < 10){
			dayText = "0" + mDay;
		}
		else {
			dayText = String.valueOf(mDay);
		}
		txtBirthday.setText(new StringBuilder()
                .append(month).append("/")
                .append(dayText).append("/")
                .append(mYear));
		mUserCal.set(Calendar.YEAR, mYear);
		// mMonth is 1-based here, Calendar.MONTH is 0-based
		mUserCal.set(Calendar.MONTH, mMonth - 1);
		mUserCal.set(Calendar.DATE, mDay);
		isBirthdaySet = true;
    }
	
	/**
	 * Called only after validateFields has passed, which also set mGenderType.
	 */
	private void signup() {
		
		dlgProgress.showWithMessage("Creating Account...");
		String userName  = txtUserName.getText().toString();
		String email     = txtEmail.getText().toString();
		String password  = txtPassword.getText().toString();
		String location  = txtLocation.getText().toString();
		String birthday  = txtBirthday.getText().toString();
		String tagline   = txtTagline.getText().toString();
		
		// The birthday is sent as the MM/dd/yyyy text in the field. The reply reaches the handler
		// built by getCreateUserHandler, which dismisses the progress dialog.
		WebRequest.createUser(userName, email, password, mGenderType, location, birthday, null, tagline, photo, getCreateUserHandler());
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported, in a modal alert.
	 * Besides returning the result, this sets mGenderType from the checked radio button.
	 */
	public boolean validateFields() {
		boolean isValid = true;
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		Matcher matcher = pattern.matcher(txtEmail.getText().toString());
		boolean isEmail = matcher.matches();
		// Returns -1 when nothing is checked; findViewById then gives null and the gender check
		// fails.
		int mSelectedTypeId = radioGroup.getCheckedRadioButtonId();
		RadioButton radioBtn = (RadioButton) findViewById(mSelectedTypeId);
		
		//Get type of gender for global use
		if (radioBtn != null && radioBtn.getId() == R.id.acSignupRadioFemale)
			mGenderType = "F";
		else
		if (radioBtn != null && radioBtn.getId() == R.id.acSignupRadioMale)
			mGenderType = "M";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = null;		
		if (txtUserName.getText().toString().equals("") || txtUserName == null) {
			message = "Please enter a username";
			isValid = false;
		} else if (txtUserName.getText().toString().contains(" ")) {
			message = "Username cannot contain spaces.";
			isValid = false;
		} else
		if (txtPassword.getText().toString().equals("") || txtPassword == null) {
			message = "Please enter a valid password";
			isValid = false;
		} else
		if (!txtPassword.getText().toString().equals(txtPasswordVerify.getText().toString())) {
			message = "Please make sure your passwords match";
			isValid = false;
		} else
		if (!isEmail) {
			message = "Please enter a valid email";
			isValid = false;
		} else
		if (txtEmail.getText().toString().equals("") || txtEmail == null) {
			message = "Please enter your email address";
			isValid = false;
		} else
		if (radioBtn == null || mGenderType.equals("")) {
			message = "Please select your gender";
			isValid = false;
		} else
		if (!isBirthdaySet) {
			message = "Please select your birthday";
			isValid = false;
		} else
		if (mUserCal.after(today)) {
			Log.d("User Cal: " + mUserCal.getTime());
			Log.d("Current Cal: " + today.getTime());
			message = "Invalid birthday. You cannot be born in the future.";
			isValid = false;
		} else
		if (new GregorianCalendar(mUserCal.get(Calendar.YEAR) + 14, mUserCal.get(Calendar.MONTH), mUserCal.get(Calendar.DATE)).after(today)) { 
			message = "Sorry, you must be at least 14 to use Weldafen.";
			isValid = false;
		} else
		if (photo == null) {
			message = "Your photo is not selected";
			isValid = false;
		}
		if (!isValid) {
			builder.setTitle("Check Fields")
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Ok", null)
			.show();
		}
		return isValid;
	}
	
	/**
	 * downloadFbProfileImage downloads the user's Facebook profile photo
	 */
	protected void downloadFbProfileImage(String user_id) {
		// The Graph base can be overridden with the loco.graph system property; the query asks for
		// a 300 by 300 picture of the given user id.
		final String urlStr = System.getProperty("loco.graph", "http://graph.facebook.com/") + 
								user_id + 
								"/picture?height=300&type=normal&width=300";
		
		loadImage(urlStr);
	}
	
	/**
	 * The synchronous load runs on a plain thread; only the view update and the dismiss go back
	 * through runOnUiThread. Errors are logged and the dismiss is then called from the worker
	 * thread.
	 */
	private void loadImage(final String urlStr) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					photo = ImageLoader.getInstance().loadImageSync(urlStr);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imgUser.setImageBitmap(photo);
							dlgProgress.dismiss();
					}});
				} catch (Exception e) {
					Log.e(e);
					dlgProgress.dismiss();
				}
			}
		}).start();
	}
	
	
	/** Dialogs --------------------------------------------------------------------------------- */

	
	private void cancelDialog(String msg) {
		AlertDialog.Builder builder 
			= new AlertDialog.Builder(this);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setMessage(msg)
		.show();
	}
	
	/**
	 * The Handler is created on the calling thread, here the UI thread, so handleMessage runs
	 * there. msg.obj must be the server's response text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler getCreateUserHandler() {		
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dlgProgress.dismiss();
				String message = (String) msg.obj;
				PrsCreateUser parser = new PrsCreateUser();
				try {
					parser.process(message);
					// On success the form values, not the server's reply, fill DataHolder's user
					// before it is saved and the activity finishes.
					if (parser.isSuccess) {
						DataHolder.get().user.username = txtUserName.getText().toString();
						DataHolder.get().user.email = txtEmail.getText().toString();
						DataHolder.get().user.location = txtLocation.getText().toString();
						DataHolder.get().user.dob = txtBirthday.getText().toString();
						DataHolder.get().user.tagline = txtTagline.getText().toString();
						DataHolder.get().save();
						finish();
					} else {
						// Shows DataHolder's errorMsg in a cancel-only dialog; the screen stays
						// open so the user can edit and retry.
						cancelDialog(DataHolder.get().errorMsg);
					}
				} catch (JSONException e) {
					Log.e(e);
					cancelDialog("Can't create the account");
				}
			}
		};
	}
	
	/** 
	 * Session.StatusCallback fbCallback is the implementation of Session.StatusCallback
	 * which will be used as callback for {@link Session} when session state changed
	 */
	{
		// Runs in field order before any constructor body, which is why onCreate can hand
		// fbCallback to FbManager.
		fbCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, 
				SessionState state, Exception exception) {
				// Only an opened session goes on to request the user's info; a closed state or an
				// exception is only logged, so the progress dialog from takePhotoFromFacebook
				// stays up in those cases.
				if (state.isOpened()) {
					Log.v("Logged in FB ...");
					fb.getMyInfo(fbUserInfoHandler);
				} else if (state.isClosed()) {
					Log.v("Logged out FB ...");
				}		
				if (exception != null) {
					Log.e(exception);
				}
			}
		};
	}
	
	
	/** When user request to download his photo */
	@SuppressLint("HandlerLeak")
	protected Handler fbUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Facebook Response whose graph object carries an "id"; that id is
			// used to fetch the profile picture.
			if (msg != null) {
				Response response = (Response)(msg.obj);
				JSONObject obj = response.getGraphObject().getInnerJSONObject();
				
				try {
					Log.v(obj.toString(2));
					downloadFbProfileImage(obj.getString("id"));
				} catch (JSONException e) {
					Log.e(e);
					dlgProgress.dismiss();
				}
			} else {
				dlgProgress.dismiss();
				Log.e("Fb profile info == null");
			}
		}
	};
	
}
