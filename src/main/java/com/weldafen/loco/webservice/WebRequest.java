/*
 * Wraps the app's server endpoints as static calls that pair a URL from Urls with either a
 * response parser or a raw message Handler. Plain requests build an optional list of form
 * name/value pairs. They hand the URL, parser, web handler and list to the inherited parseOnChoice
 * and return its boolean. Requests that can carry images instead build a browser-compatible
 * multipart entity in steps, where each add helper skips null values and returns the same entity.
 * They then post it on a new thread, whose result string, or null, reaches the caller's Handler as
 * a Message.
 */
package com.weldafen.loco.webservice;

import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;

import com.weldafen.loco.data.User;
import com.weldafen.loco.data.Venue;
import com.weldafen.loco.data.parsers.PrsAcceptWink;
import com.weldafen.loco.data.parsers.PrsAddVenue;
import com.weldafen.loco.data.parsers.PrsChangePassword;
import com.weldafen.loco.data.parsers.PrsChatMessges;
import com.weldafen.loco.data.parsers.PrsClearProfileImage;
import com.weldafen.loco.data.parsers.PrsCreateSequrityQuestion;
import com.weldafen.loco.data.parsers.PrsCurrentVenue;
import com.weldafen.loco.data.parsers.PrsDeclineWink;
import com.weldafen.loco.data.parsers.PrsDeleteProfileImage;
import com.weldafen.loco.data.parsers.PrsEditUser;
import com.weldafen.loco.data.parsers.PrsEjectUser;
import com.weldafen.loco.data.parsers.PrsFbLogin;
import com.weldafen.loco.data.parsers.PrsFlagVenueChatter;
import com.weldafen.loco.data.parsers.PrsForgotPassword;
import com.weldafen.loco.data.parsers.PrsListChats;
import com.weldafen.loco.data.parsers.PrsListUsers;
import com.weldafen.loco.data.parsers.PrsListVenueChatter;
import com.weldafen.loco.data.parsers.PrsListVenueUsers;
import com.weldafen.loco.data.parsers.PrsListVenues;
import com.weldafen.loco.data.parsers.PrsListWinks;
import com.weldafen.loco.data.parsers.PrsLogin;
import com.weldafen.loco.data.parsers.PrsPartner;
import com.weldafen.loco.data.parsers.PrsProfileImages;
import com.weldafen.loco.data.parsers.PrsRegisterUserDevice;
import com.weldafen.loco.data.parsers.PrsResendVerificationEmail;
import com.weldafen.loco.data.parsers.PrsSendWink;
import com.weldafen.loco.data.parsers.PrsSequrityQuestion;
import com.weldafen.loco.data.parsers.PrsSetPrimaryProfileImage;
import com.weldafen.loco.data.parsers.PrsTotalUnreadMessagesCount;
import com.weldafen.loco.data.parsers.PrsUnreadMessagesCount;
import com.weldafen.loco.data.parsers.PrsUser;
import com.weldafen.loco.data.parsers.PrsUserState;
import com.weldafen.loco.data.parsers.PrsVenueCheckin;
import com.weldafen.loco.data.parsers.PrsVenueCheckout;
import com.weldafen.loco.data.parsers.PrsVenueDetails;
import com.weldafen.loco.data.parsers.PrsVerifySequrityQuestion;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.HttpClientRequests;
import ua.at.tsvetkov.webservices.UrlsConstructor;
import ua.at.tsvetkov.webservices.parsers.AbstractWebHandler;
import ua.at.tsvetkov.webservices.parsers.HttpClientWebParsersJSON;

/**
 * Methods for Android WebServer requests (via JSON protocol).
 */
public class WebRequest extends HttpClientWebParsersJSON{
	
	/**
	 * Sends the credentials as the form fields "email" and "password"; PrsLogin interprets the
	 * reply, and the boolean from parseOnChoice is returned unchanged.
	 */
	public static boolean login(String email, String password, AbstractWebHandler webHandler){
		PrsLogin parser = new PrsLogin();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair("email", email));
		postParameters.add(new BasicNameValuePair("password", password));
		return WebRequest.parseOnChoice(Urls.getLoginURL(), parser, webHandler, postParameters);
	}
	
	/**
	 * Same pattern as login, with the single field fb_access_token and PrsFbLogin reading the
	 * reply.
	 */
	public static boolean fbLogin(String facebookAccessToken, AbstractWebHandler webHandler){
		PrsFbLogin parser = new PrsFbLogin();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair("fb_access_token", facebookAccessToken));
		return WebRequest.parseOnChoice(Urls.getFbLoginURL(), parser, webHandler, postParameters);
	}
	
	public static void logout(){
		// Handed to HttpClientRequests.sendPostRequestInThread with null parameters; nothing here
		// reads the reply, so callers get no result back.
		HttpClientRequests.sendPostRequestInThread(Urls.getLogoutURL(), null);
	}
	
	public static void createUser(String username, String email, String password, String sex, String location, String dob, 
			String fbId, String tagline, Bitmap imageBitmap, Handler handler){
		// Built as multipart rather than form pairs because the optional profile image travels as
		// binary. Each helper drops its part when the value is null: with both fbId and
		// imageBitmap null, only the other seven text fields are posted.
		MultipartEntity multipartEntity = createEntity();
		multipartEntity = addBitmapParametrToEntity("profileImage", imageBitmap, multipartEntity);
		multipartEntity = addStringParametrToEntity("username", username, multipartEntity);
		multipartEntity = addStringParametrToEntity("email", email, multipartEntity);
		multipartEntity = addStringParametrToEntity("password", password, multipartEntity);
		multipartEntity = addStringParametrToEntity("sex", sex, multipartEntity);
		multipartEntity = addStringParametrToEntity("location", location, multipartEntity);
		multipartEntity = addStringParametrToEntity("dob", dob, multipartEntity);
		multipartEntity = addStringParametrToEntity("fb_id", fbId, multipartEntity);
		multipartEntity = addStringParametrToEntity("tagline", tagline, multipartEntity);
		// Returns at once; the server reply, or null when there is no connection or the post
		// fails, arrives later as msg.obj on handler.
		WebRequest.sendPostMultipartEntityInThread(Urls.getCreateUserURL(), multipartEntity, handler);
	}
	
	/**
	 * Copies six profile fields straight from the User object into form pairs, so user must be
	 * non-null or the field reads throw before any request is made.
	 */
	public static boolean editUser(User user, AbstractWebHandler webHandler){
		PrsEditUser parser = new PrsEditUser();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair("username", user.username));
		postParameters.add(new BasicNameValuePair("location", user.location));
		postParameters.add(new BasicNameValuePair("tagline", user.tagline));
		postParameters.add(new BasicNameValuePair("dob", user.dob));
		postParameters.add(new BasicNameValuePair("sex", user.sex));
		postParameters.add(new BasicNameValuePair("email", user.email));
		return WebRequest.parseOnChoice(Urls.getEditUserURL(), parser, webHandler, postParameters);
	}

	public static boolean getUser(AbstractWebHandler webHandler){
		PrsUser parser = new PrsUser();
		// Passes null as the parameter list, like every parameterless request in this class, so
		// the body carries no fields.
		return WebRequest.parseOnChoice(Urls.getUserURL(), parser, webHandler, null);
	}

	public static boolean getVenueUser(String userId, AbstractWebHandler webHandler){
		PrsPartner parser = new PrsPartner();
		// The partner's id travels inside the URL built by Urls.getVenueUser rather than as a form
		// field, and the reply is read by PrsPartner, not PrsUser.
		return WebRequest.parseOnChoice(Urls.getVenueUser(userId), parser, webHandler, null);
	}
	
	public static boolean getUserState(AbstractWebHandler webHandler){
		PrsUserState parser = new PrsUserState();
		return WebRequest.parseOnChoice(Urls.getUserStateURL(), parser, webHandler, null);
	}
	
	public static boolean getCurrentVenue(AbstractWebHandler webHandler){
		PrsCurrentVenue parser = new PrsCurrentVenue();
		return WebRequest.parseOnChoice(Urls.getCurrentVenueURL(), parser, webHandler, null);
	}
	
	public static boolean sendGoogleGcmServiceRegistrationId(String registrationId){
		PrsRegisterUserDevice parser = new PrsRegisterUserDevice();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// The id and the fixed Urls.DEVICE_TYPE go as form fields; null is given as the web
		// handler, so only the returned boolean reaches the caller.
		postParameters.add(new BasicNameValuePair("registration_id", registrationId));
		postParameters.add(new BasicNameValuePair("type", Urls.DEVICE_TYPE));
		// Writes the registration id to the verbose log before sending.
		Log.v("===== > GOOGLE GCM SERVICE REGISTRATION_ID > " + registrationId);
		return WebRequest.parseOnChoice(Urls.sendGoogleGcmServiceRegistrationIdURL(), parser, null, postParameters);
	}
	
	public static boolean resendVerificationEmail(){
		PrsResendVerificationEmail parser = new PrsResendVerificationEmail();
		return WebRequest.parseOnChoice(Urls.getResendVerificationEmailURL(), parser, null, null);
	}

	public static boolean getListUsers(String page, String pageSize, String currentLatitude, String currentLongitude,
			String filterSex, String filterAgeFrom, String filterAgeTo, String filterSearchString, String filterCriterion, 
			boolean orderByNearest, boolean onlyWithImages, AbstractWebHandler webHandler){
		PrsListUsers parser = new PrsListUsers();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// Latitude and longitude are also passed into the URL builder below, together with the
		// paging and filter values.
		postParameters.add(new BasicNameValuePair("lat", currentLatitude));
		postParameters.add(new BasicNameValuePair("lon", currentLongitude));
		// All filters, paging and coordinates are encoded into the URL. orderByNearest becomes the
		// text "true" or "false" through String.valueOf, while onlyWithImages is handed on as a
		// boolean for Urls to format. The request is sent with a null parameter list.
		return WebRequest.parseOnChoice(Urls.getListUsersURL2(page, pageSize, currentLatitude, currentLongitude, 
				filterSex, filterAgeFrom, filterAgeTo, filterSearchString, filterCriterion, String.valueOf(orderByNearest), onlyWithImages), 
				parser, webHandler, null);
	}
	
	/**
	 * Like the two calls after it, sends no form fields and no web handler; the request is defined
	 * entirely by its URL and its parser.
	 */
	public static boolean getSequrityQuestion(){
		PrsSequrityQuestion parser = new PrsSequrityQuestion();
		return WebRequest.parseOnChoice(Urls.getSequrityQuestionURL(), parser, null, null);
	}
	
	public static boolean createSequrityQuestion(){
		PrsCreateSequrityQuestion parser = new PrsCreateSequrityQuestion();
		return WebRequest.parseOnChoice(Urls.getCreateSequrityQuestionURL(), parser, null, null);
	}
	
	public static boolean verifySequrityQuestion(){
		PrsVerifySequrityQuestion parser = new PrsVerifySequrityQuestion();
		return WebRequest.parseOnChoice(Urls.getVerifySequrityQuestionURL(), parser, null, null);
	}
	
	public static boolean forgotPassword(String email, AbstractWebHandler webHandler){
		PrsForgotPassword parser = new PrsForgotPassword();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// The address is the only field; PrsForgotPassword reads the reply and webHandler is
		// passed through.
		postParameters.add(new BasicNameValuePair("email", email));
		return WebRequest.parseOnChoice(Urls.getForgotPasswordURL(), parser, webHandler, postParameters);
	}

	public static boolean changePassword(String oldPassword, String newPassword, String repeatPassword, AbstractWebHandler webHandler){
		PrsChangePassword parser = new PrsChangePassword();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// The field keys come from Urls constants rather than literals, so they must be changed
		// there, not here. The three values are sent as given, with no match test between
		// newPassword and repeatPassword in this method.
		postParameters.add(new BasicNameValuePair(Urls.VAR_CURRENT_PASSWORD, oldPassword));
		postParameters.add(new BasicNameValuePair(Urls.VAR_NEW_PASSWORD, newPassword));
		postParameters.add(new BasicNameValuePair(Urls.VAR_CONFIRM_PASSWORD, repeatPassword));
		return WebRequest.parseOnChoice(Urls.getChangePasswordURL(), parser, webHandler, postParameters);
	}
	
	public static void uploadProfileImage(Bitmap imageBitmap, Handler handler){
		MultipartEntity multipartEntity = createEntity();
		// Posts a single JPEG part named "image"; with a null bitmap the entity has no parts and
		// is still sent.
		multipartEntity = addBitmapParametrToEntity("image", imageBitmap, multipartEntity);
		WebRequest.sendPostMultipartEntityInThread(Urls.uploadProfileImageURL(), multipartEntity, handler);
	}
	
	public static void updateProfileImage(Bitmap imageBitmap, String imageId, Handler handler){
		MultipartEntity multipartEntity = createEntity();
		multipartEntity = addBitmapParametrToEntity("image", imageBitmap, multipartEntity);
		// Same body as uploadProfileImage; the image being replaced is chosen by imageId inside
		// the URL.
		WebRequest.sendPostMultipartEntityInThread(Urls.updateProfileImageURL(imageId), multipartEntity, handler);
	}
	
	public static boolean clearProfileImage(){
		PrsClearProfileImage parser = new PrsClearProfileImage();
		// No fields and no web handler; only the returned boolean and PrsClearProfileImage see the
		// outcome.
		return WebRequest.parseOnChoice(Urls.clearProfileImageURL(), parser, null, null);
	}
	
	public static boolean deleteProfileImage(String imageId, AbstractWebHandler webHandler){
		PrsDeleteProfileImage parser = new PrsDeleteProfileImage();
		// The image to delete is selected by imageId in the URL; no form fields are sent.
		return WebRequest.parseOnChoice(Urls.deleteProfileImageURL(imageId), parser, webHandler, null);
	}

	public static boolean getProfileImages(){
		PrsProfileImages parser = new PrsProfileImages();
		return WebRequest.parseOnChoice(Urls.getProfileImagesURL(), parser, null, null);
	}
	
	public static boolean setPrimaryProfileImage(String imageId, AbstractWebHandler webHandler){
		PrsSetPrimaryProfileImage parser = new PrsSetPrimaryProfileImage();
		// As with deletion, imageId is part of the URL and the body is empty.
		return WebRequest.parseOnChoice(Urls.setPrimaryProfileImageURL(imageId), parser, webHandler, null);
	}
	
	public static boolean getListVenues(String latitude, String longitude, String type, String name, String search_string, AbstractWebHandler webHandler){
		PrsListVenues parser = new PrsListVenues();
		// Every search criterion, including search_string, is placed into the URL by
		// Urls.getListVenuesURL, which decides how empty or null values are written.
		return WebRequest.parseOnChoice(Urls.getListVenuesURL(latitude, longitude, type, name, search_string), parser, webHandler, null);
	}
	
	public static boolean getVenueDetails(String reference){
		PrsVenueDetails parser = new PrsVenueDetails();
		// reference is encoded into the URL; no web handler is passed.
		return WebRequest.parseOnChoice(Urls.getVenueDetailsURL(reference), parser, null, null);
	}
	
	public static boolean addVenue(String accuracy, String type, String locationLatitude, String locationLongitude, 
			String name, String language, AbstractWebHandler webHandler){
		PrsAddVenue parser = new PrsAddVenue();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair("accuracy", accuracy));
		postParameters.add(new BasicNameValuePair("type", type));
		// Coordinates use the keys location_lat and location_lng and are passed through as
		// strings, unparsed; accuracy and language are likewise sent as given.
		postParameters.add(new BasicNameValuePair("location_lat", locationLatitude));
		postParameters.add(new BasicNameValuePair("location_lng", locationLongitude));
		postParameters.add(new BasicNameValuePair("name", name));
		postParameters.add(new BasicNameValuePair("language", language));
		return WebRequest.parseOnChoice(Urls.addVenueURL(), parser, webHandler, postParameters);
	}
	
	public static boolean getListVenueUsers(Venue venue , AbstractWebHandler webHandler){
		PrsListVenueUsers parser = new PrsListVenueUsers();
		return WebRequest.parseOnChoice(Urls.getListVenueUsersURL(), parser, webHandler, null);
	}
	
	public static boolean checkIn(int placePosition, AbstractWebHandler webHandler){
		PrsVenueCheckin parser = new PrsVenueCheckin();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// Looks up the venue by index in the static Venue.venues list, so placePosition must refer
		// to the list as it stands now. An index out of range makes get throw before any request
		// is sent. For example, placePosition 2 sends the venue_id, name as venue_name, and
		// reference of the third entry.
		String venue_id = Venue.venues.get(placePosition).venue_id;
		String name = Venue.venues.get(placePosition).name;
		String reference = Venue.venues.get(placePosition).reference;
		postParameters.add(new BasicNameValuePair("venue_id", venue_id));
		postParameters.add(new BasicNameValuePair("venue_name", name));
		postParameters.add(new BasicNameValuePair("reference", reference));
		return WebRequest.parseOnChoice(Urls.getVenueCheckinURL(), parser, webHandler, postParameters);
	}
	
	public static boolean checkOut(AbstractWebHandler webHandler){
		PrsVenueCheckout parser = new PrsVenueCheckout();
		// Check-out carries no fields; which venue is left is not named in this request.
		return WebRequest.parseOnChoice(Urls.getVenueCheckoutURL(), parser, webHandler, null);
	}
	
	public static boolean getListVenueChatter(String lastChatterId, String sex, String search_string, String criteria, String photo, 
			AbstractWebHandler webHandler){
		PrsListVenueChatter parser = new PrsListVenueChatter();
		// Paging is keyed on lastChatterId, the id of the last chatter item already held, and it
		// and the filters are all encoded into the URL.
		return WebRequest.parseOnChoice(Urls.getListVenueChatterURL(lastChatterId, sex, search_string, criteria, photo), parser, webHandler, null);
	}
	
	public static void sendVenueChatter(Bitmap imageBitmap, String message, Handler handler){
		MultipartEntity multipartEntity = createEntity();		
		// Text and image are separate multipart parts; a null message or null image leaves that
		// part out, so picture-only and text-only posts use the same call.
		multipartEntity = addBitmapParametrToEntity("image", imageBitmap, multipartEntity);
		multipartEntity = addStringParametrToEntity("message", message, multipartEntity);
		WebRequest.sendPostMultipartEntityInThread(Urls.getSendVenueChatterURL(), multipartEntity, handler);
	}
	
	public static boolean getFlagVenueChatter(String chatter_id){
		PrsFlagVenueChatter parser = new PrsFlagVenueChatter();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// chatter_id goes as a form field and no web handler is passed, so only the boolean
		// reports the outcome.
		postParameters.add(new BasicNameValuePair("chatter_id", chatter_id));
		return WebRequest.parseOnChoice(Urls.getFlagVenueChatterURL(), parser, null, postParameters);
	}
	
	public static boolean getListWinks(){
		PrsListWinks parser = new PrsListWinks();
		return WebRequest.parseOnChoice(Urls.getListWinksURL(), parser, null, null);
	}
	
	public static boolean getSendWink(String message, String to_user_id){
		PrsSendWink parser = new PrsSendWink();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair("message", message));
		// Both the message and the recipient id go as form fields; the web handler is null.
		postParameters.add(new BasicNameValuePair("to_user_id", to_user_id));
		return WebRequest.parseOnChoice(Urls.getSendWinkURL(), parser, null, postParameters);
	}
	
	public static boolean getAcceptWink(String wink_id){
		PrsAcceptWink parser = new PrsAcceptWink();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// The wink is identified only by wink_id; accept and decline differ just in URL and
		// parser.
		postParameters.add(new BasicNameValuePair("wink_id", wink_id));
		return WebRequest.parseOnChoice(Urls.getAcceptWinkURL(), parser, null, postParameters);
	}
	
	public static boolean getDeclineWink(String wink_id){
		PrsDeclineWink parser = new PrsDeclineWink();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair("wink_id", wink_id));
		return WebRequest.parseOnChoice(Urls.getDeclineWinkURL(), parser, null, postParameters);
	}
	
	public static boolean getGetChats(AbstractWebHandler webHandler){
		PrsChatMessges parser = new PrsChatMessges();
		// Uses the same parser type as getChatMessages, PrsChatMessges, against a different URL
		// and with no parameters.
		return WebRequest.parseOnChoice(Urls.getGetChatsURL(), parser, webHandler, null);
	}
	
	public static boolean getEjectUser(String user_id){
		PrsEjectUser parser = new PrsEjectUser();
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// user_id is the only field; no web handler is passed.
		postParameters.add(new BasicNameValuePair("user_id", user_id));
		return WebRequest.parseOnChoice(Urls.getEjectUserURL(), parser, null, postParameters);
	}
	
	public static void getUploadChatImage(Bitmap imageBitmap, String message, Handler handler){
		MultipartEntity multipartEntity = createEntity();		
		// Same multipart layout as sendVenueChatter, posted to the chat image URL instead.
		multipartEntity = addBitmapParametrToEntity("image", imageBitmap, multipartEntity);
		multipartEntity = addStringParametrToEntity("message", message, multipartEntity);
		WebRequest.sendPostMultipartEntityInThread(Urls.getUploadChatImageURL(), multipartEntity, handler);
	}
	
	public static boolean getListChats(String lastChatId, String pageSize, AbstractWebHandler webHandler){
		PrsListChats parser = new PrsListChats();
		// lastChatId and pageSize select the page and are placed in the URL.
		return WebRequest.parseOnChoice(Urls.getListChatsURL(lastChatId, pageSize), parser, webHandler, null);
	}
	
	public static boolean getChatMessages(String userId, String lastMessageId, String pageSize, AbstractWebHandler webHandler){
		PrsChatMessges parser = new PrsChatMessges();
		// userId picks the conversation, and lastMessageId with pageSize the page; all three go in
		// the URL.
		return WebRequest.parseOnChoice(Urls.getChatMessagesURL(userId, lastMessageId, pageSize), parser, webHandler, null);
	}
	
	public static void sendChatMessage(Bitmap imageBitmap, String message, String userId, Handler handler){
		MultipartEntity multipartEntity = createEntity();		
		multipartEntity = addBitmapParametrToEntity("image", imageBitmap, multipartEntity);
		multipartEntity = addStringParametrToEntity("message", message, multipartEntity);
		// The recipient is given by userId in the URL, while text and image travel as multipart
		// parts.
		WebRequest.sendPostMultipartEntityInThread(Urls.sendChatMessagesURL(userId), multipartEntity, handler);
	}
	
	public static boolean getTotalUnreadCountChatMessages(AbstractWebHandler webHandler){
		PrsTotalUnreadMessagesCount parser = new PrsTotalUnreadMessagesCount();
		// Parameterless; it differs from the next method only in URL and parser class.
		return WebRequest.parseOnChoice(Urls.getTotalUnreadCountChastMessagesURL(), parser, webHandler, null);
	}

	public static boolean getUnreadCountChatsMessages(AbstractWebHandler webHandler){
		PrsUnreadMessagesCount parser = new PrsUnreadMessagesCount();
		return WebRequest.parseOnChoice(Urls.getUnreadCountChatsMessagesURL(), parser, webHandler, null);
	}
	
	
	
	
	
	/**
	 * GENERAL WEBREQUEST METHODS
	 */
	
	/*
	 * Methods for creating multipart ENTITY requests.
	 */
	private static MultipartEntity createEntity(){
		// BROWSER_COMPATIBLE mode writes part headers the way web browsers do for form uploads.
		// Each multipart request starts from a new entity made here, which the add helpers then
		// mutate and return.
		return new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	}
	
	private static MultipartEntity addBitmapParametrToEntity(String parametrName, Bitmap imageBitmap, MultipartEntity multipartEntity){
		// A null bitmap adds nothing and the entity is returned unchanged, which makes the image
		// optional for every caller.
		if (imageBitmap!=null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 75 fully in memory, so the compressed bytes are held
			// in the heap alongside the bitmap until the post ends.
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] imagedata = bos.toByteArray();
			// The bytes are attached with the fixed file name image.jpg under parametrName,
			// whatever the source image was.
			ByteArrayBody bab = new ByteArrayBody(imagedata, "image.jpg");
			multipartEntity.addPart(parametrName, bab);
		}
		return multipartEntity;
	}
	
	private static MultipartEntity addStringParametrToEntity(String parametrName, String parametrValue, MultipartEntity multipartEntity){
		// Null values add no part, so optional text fields simply vanish from the request.
		if (parametrValue!=null){
			// The UTF-8 charset is given to StringBody so that non-ASCII text is encoded as UTF-8
			// in the part.
			Charset chars = Charset.forName("UTF-8");
			StringBody encodedString = null;
			try {
				encodedString = new StringBody(parametrValue, chars);
			} catch (UnsupportedEncodingException e) {
				Log.w(e);
			}
			Log.v(encodedString.toString());
			multipartEntity.addPart(parametrName, encodedString);
		}
		return multipartEntity;
	}
	
	/**
	 * Runs the blocking post on a new thread so the caller is not held up. The body string, or
	 * null, is then delivered as obj of a new Message. Handler.sendMessage queues that message on
	 * the handler's own looper thread, which is where callers read the reply, and handler must be
	 * non-null because it is used after the request finishes.
	 */
	public static void sendPostMultipartEntityInThread(final String request,	final MultipartEntity entity, final Handler handler){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String response = WebRequest.sendPostMultipartEntity(request, entity);
				Message msg = new Message();
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Returns the response body, or null in two cases: HttpClientRequests reports no connection,
	 * in which case nothing is sent, or executing the request throws.
	 */
	public static String sendPostMultipartEntity(String request, MultipartEntity entity){
		String responseString = null;
		if (!HttpClientRequests.isHaveConnection()) {
			Log.w("The connection to the server "+ UrlsConstructor.getServerRoot() +" is missing.");
		}
		else{
			// A new AndroidHttpClient is created for each call with HTTP_USER_AGENT as its user
			// agent. The finally block closes it on both success and failure, which
			// AndroidHttpClient requires to release its connections.
			AndroidHttpClient httpclient = AndroidHttpClient.newInstance(HTTP_USER_AGENT);
			try {
			    HttpPost httpPost = new HttpPost(request);
			    httpPost.setEntity(entity);
			    
			    // Execute the request
			    ResponseHandler<String> responseHandler = new BasicResponseHandler();
			    // BasicResponseHandler returns the body as a string for status codes below 300 and
			    // throws HttpResponseException otherwise, so a server error reply also ends as a
			    // logged exception and a null result.
			    responseString = httpclient.execute(httpPost, responseHandler); //THROW Exception
			} catch (Exception e) {
				// Catches every exception type, including I/O and protocol errors, so this method
				// never throws to its caller and signals failure only through null.
				Log.w(e);
			} finally {
			    httpclient.close(); 
			}
		}
		return responseString;
	}

	/**
	 * Constants
	 */
    public final static String HTTP_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; Nexus One Build/FRG83) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

}
