/*
 * Builds the request URLs the app sends to its web service, each one a fixed endpoint path plus
 * query parameters. Every path is tagged with the same sig value, an MD5 hex digest computed once
 * while the class initialises, and almost every getter adds the session token read from DataHolder
 * at call time. The inherited request and buildString helpers join the pieces; init passes the
 * server root to the inherited setServerRoot. The list getters add optional filters only when they
 * are present, URL-encoding the free-text ones.
 */
package com.weldafen.loco.webservice;

import com.weldafen.loco.Const;
import com.weldafen.loco.data.DataHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ua.at.tsvetkov.util.Log;
import ua.at.tsvetkov.webservices.UrlsConstructor;

public class Urls extends UrlsConstructor
{
    private static final String UTF_8 = "UTF-8";
    private static final String EQ = "=";

    private static final String SERVER = "https://api.example";
    /**
     * Not a compile-time constant because it calls md5, so it is set while the class initialises,
     * in declaration order. It must stay above the REQUEST_ paths that concatenate it, or they
     * would read null. If md5 throws, class initialisation fails and no URL getter can be used.
     */
    private static final String SIGNATURE = "sig" + EQ + md5("YOUR_SIGNATURE_SECRET");

    public static final String DEVICE_TYPE = "android";

    /**
     * The JVM system property loco.server, when set, replaces the built-in SERVER root; otherwise
     * SERVER is used.
     */
    public static void init()
    {
        setServerRoot(System.getProperty("loco.server", SERVER));
    }

    //
    // Request paths
    //

    private static final String REQUEST_CREATE_USER = "/services/users/create_simplified.php?" + SIGNATURE;
    /**
     * Every path already ends in "?sig=<digest>", so getters add further parameters starting with
     * "&", never "?".
     */
    private static final String REQUEST_AUTHORIZE_USER = "/services/users/auth.php?" + SIGNATURE;
    private static final String REQUEST_AUTHORIZE_FB_USER = "/services/users/v2/fbAuth_simplified.php?" + SIGNATURE;
    
    private static final String REQUEST_EDIT_USER = "/services/users/edit.php?" + SIGNATURE;
    private static final String REQUEST_GET_USER_V2 = "/services/users/v2/get.php?" + SIGNATURE;
    private static final String REQUEST_LOGOUT_USER = "/services/users/logout.php?" + SIGNATURE;
    
    private static final String REQUEST_GET_USER_STATE = "/services/users/getState.php?" + SIGNATURE;
    private static final String REQUEST_GET_CURRENT_VENUE = "/services/users/getVenue.php?" + SIGNATURE;
    private static final String REQUEST_SEND_GOOGLE_GCM_SERVICE_REGISTRATION_ID= "/services/users/registerNotifications.php?" + SIGNATURE;
    private static final String REQUEST_EJECT_USER= "/services/users/eject.php?" + SIGNATURE;
    private static final String REQUEST_LIST_USERS= "/services/users/list.php?" + SIGNATURE;
    private static final String REQUEST_LIST_USERS_2= "/services/users/v2/list.php?" + SIGNATURE;
    
    private static final String REQUEST_FORGOT_PASSWORD= "/services/users/forgotPassword.php?" + SIGNATURE; 
    private static final String REQUEST_CHANGE_PASSWORD= "/services/users/v2/changepassword.php?" + SIGNATURE;
    private static final String REQUEST_RESEND_EMAIL= "/services/users/resendVerificationEmail.php?" + SIGNATURE;
  
    private static final String REQUEST_CREATE_SECURITY_QUESTION= "/services/securityquestions/create.php?" + SIGNATURE;
    private static final String REQUEST_VERIFY_SECURITY_QUESTION= "/services/securityquestions/verify.php?" + SIGNATURE;
    private static final String REQUEST_GET_SECURITY_QUESTION= "/services/securityquestions/get.php?" + SIGNATURE;
    
    private static final String REQUEST_UPLOAD_PROFILE_IMAGE= "/services/profileimages/upload.php?" + SIGNATURE;
    private static final String REQUEST_CLEAR_PROFILE_IMAGE= "/services/profileimages/clear.php?" + SIGNATURE;
    private static final String REQUEST_DELETE_PROFILE_IMAGE= "/services/profileimages/delete.php?" + SIGNATURE;
    private static final String REQUEST_UPDATE_PROFILE_IMAGE= "/services/profileimages/update.php?" + SIGNATURE;
    private static final String REQUEST_GET_PROFILE_IMAGES= "/services/profileimages/get.php?" + SIGNATURE;
    private static final String REQUEST_SET_PRIMARY_PROFILE_IMAGE= "/services/profileimages/setprimary.php?" + SIGNATURE;

    private static final String REQUEST_LIST_VENUES= "/services/venues/list.php?" + SIGNATURE;
    private static final String REQUEST_VENUE_DETAILS= "/services/venues/details.php?" + SIGNATURE;
    private static final String REQUEST_VENUE_CHECKIN= "/services/venues/checkin.php?" + SIGNATURE;
    private static final String REQUEST_VENUE_ADD= "/services/venues/add.php?" + SIGNATURE;
    private static final String REQUEST_VENUE_CHECKOUT= "/services/venues/checkout.php?" + SIGNATURE;
    private static final String REQUEST_LIST_VENUE_USERS= "/services/venues/users.php?" + SIGNATURE;
    
    private static final String REQUEST_LIST_VENUE_CHATTER_V2= "/services/chatterbox/v2/list.php?" + SIGNATURE;
    private static final String REQUEST_SEND_VENUE_CHATTER= "/services/chatterbox/send.php?" + SIGNATURE;
    private static final String REQUEST_FLAG_VENUE_CHATTER= "/services/chatterbox/flag.php?" + SIGNATURE;

    private static final String REQUEST_GET_CHATS= "/services/chats/get.php?" + SIGNATURE;
    private static final String REQUEST_UPLOAD_CHAT_IMAGE= "/services/chats/uploadImage.php?" + SIGNATURE;
    private static final String REQUEST_LIST_CHATS= "/services/chats/list.php?" + SIGNATURE;
    private static final String REQUEST_CHAT_MESSAGES= "/services/chats/messages.php?" + SIGNATURE;
    private static final String REQUEST_CHAT_SEND_MESSAGE= "/services/chats/send.php?" + SIGNATURE;
    private static final String REQUEST_CHATS_TOTAL_COUNT_UNREAD_MESSAGES= "/services/chats/total_unread.php?" + SIGNATURE;
    private static final String REQUEST_CHATS_UNREAD_COUNT_MESSAGES= "/services/chats/unread.php?" + SIGNATURE;

    private static final String REQUEST_LIST_WINKS= "/services/winks/list.php?" + SIGNATURE;
    private static final String REQUEST_SEND_WINK= "/services/winks/send.php?" + SIGNATURE;
    private static final String REQUEST_ACCEPT_WINK= "/services/winks/accept.php?" + SIGNATURE;
    private static final String REQUEST_DECLINE_WINK= "/services/winks/decline.php?" + SIGNATURE;

    // User variables name
    public static final String VAR_USERNAME = "username";
    public static final String VAR_PASSWORD = "password";
    public static final String VAR_EMAIL = "email";
    public static final String VAR_NAME = "name";
    public static final String VAR_DOB = "dob";
    public static final String VAR_SEX = "sex";
    public static final String VAR_FB_ID = "fb_id";
    public static final String VAR_FB_ACCESS_TOKEN = "fb_access_token";
    public static final String VAR_USER_ID = "user_id";
    public static final String VAR_LANGUAGE = "language";
    public static final String VAR_ACCURACY = "accuracy";
    public static final String VAR_LOCATION = "location";
    public static final String VAR_REFERENCE = "reference";
    public static final String VAR_TYPE = "type";
    public static final String VAR_VENUE_ID = "venue_id";
    public static final String VAR_VENUE_NAME = "venue_name";
    /**
     * Same key text as VAR_REFERENCE; getVenueDetailsURL sends VAR_REFERENCE, so both produce
     * "reference=".
     */
    public static final String VAR_VENUE_REFERENCE = "reference";
    public static final String VAR_JID = "jid";
    public static final String VAR_REGISTRATION_ID = "registration_id";
    public static final String VAR_LAST_CHATTER_ID = "last_chatter_id";
    /**
     * The chat endpoints use camel-case keys (lastChatID, lastMessageID, pageSize, userId), unlike
     * the snake-case keys (page_size, user_id) the user and venue endpoints use.
     */
    public static final String VAR_LAST_CHAT_ID = "lastChatID";
    private static final String VAR_LAST_MESSAGE_ID = "lastMessageID";
    
    public static final String VAR_CHATTER_ID = "chatter_id";
    public static final String VAR_TYPES = "types";
    public static final String VAR_QUESTION_ID = "question_id";
    public static final String VAR_ANSWER = "answer";
    public static final String VAR_IMAGE = "image";
    public static final String VAR_TAGLINE = "tagline";
    
    public static final String VAR_CURRENT_PASSWORD= "currentpassword";
    public static final String VAR_NEW_PASSWORD= "newpassword";
    public static final String VAR_CONFIRM_PASSWORD= "confirmpassword";

    public static final String VAR_SEARCH_STRING = "search_string";
    private static final String VAR_CRITERIA = "criteria";
    private static final String VAR_PHOTO = "photo";
    private static final String VAR_NEAREST = "nearest";
    public static final String VAR_IMAGE_ID= "imageId";
    
    public static final String VAR_WINK_ID = "wink_id";
    public static final String VAR_TO_USER_ID = "to_user_id";
    public static final String VAR_INDEX = "index";
    public static final String VAR_LAT = "lat";
    public static final String VAR_LON = "lon";
    public static final String VAR_AGE_FROM = "ageFrom";
    public static final String VAR_AGE_TO = "ageTo";
    public static final String VAR_RADIUS = "radius";
    /**
     * The two image URL keys differ only by the "_0" suffix: image_url_0 versus image_url.
     */
    public static final String VAR_IMAGE_PROFILE_URL = "image_url_0";
    public static final String VAR_IMAGE_CHATTER_URL = "image_url";
    private static final String VAR_CHAT_PAGE_SIZE= "pageSize";
    private static final String VAR_CHAT_USER_ID= "userId";
    // location
    public static final String VAR_LOCATION_LAT = "location_lat";
    public static final String VAR_LOCATION_LNG = "location_lng";
    
    // Pagination constants
    public static final String VAR_PAGE_INDEX = "page_index";
    public static final String VAR_PAGE_SIZE = "page_size";

    // Authorization & authentification
    public static final String VAR_SIG = "sig";
    public static final String VAR_TOKEN = "token";

    // User API
    /**
     * Create new user
     * @return String
     */
    public static String getCreateUserURL()
    {
        return request(REQUEST_CREATE_USER);
    }

    /**
     * Authorizate a user
     * @return String
     */
    public static String getLoginURL()
    {
        return request(REQUEST_AUTHORIZE_USER);
    }
    
    /**
     * Authorizate a Facebook user
     * @return String
     */
    public static String getFbLoginURL()
    {
        return request(REQUEST_AUTHORIZE_FB_USER);
    }

    /**
     * Log out the user
     * @return String
     */
    public static String getLogoutURL()
    {
        // Typical token-only URL: path, "&", "token", "=", then the current token, giving
        // ".../logout.php?sig=<digest>&token=<token>".
        return request(REQUEST_LOGOUT_USER, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Edit user details
     * @return String
     */
    public static String getEditUserURL()
    {
        return request(REQUEST_EDIT_USER, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Get the current user
     * @return String
     */
    
    public static String getUserURL()
    {
        return request(REQUEST_GET_USER_V2, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Get the user with the given id
     * @return String
     */
    
    public static String getVenueUser(String userId)
    {
        // Same endpoint as getUserURL, with user_id added; userId is passed unencoded, so it must
        // already be safe in a query string.
        return request(REQUEST_GET_USER_V2, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_USER_ID, EQ, userId);
    }

    /**
     * Get user state
     * @return String
     */
    
    public static String getUserStateURL()
    {
        return request(REQUEST_GET_USER_STATE, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Get current venue
     * @return String
     */
    
    public static String getCurrentVenueURL()
    {
        return request(REQUEST_GET_CURRENT_VENUE, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Register the device for notifications
     * @return String
     */
    
    public static String sendGoogleGcmServiceRegistrationIdURL()
    {
        return request(REQUEST_SEND_GOOGLE_GCM_SERVICE_REGISTRATION_ID, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Resend verification email
     * @return String
     */
    
    public static String getResendVerificationEmailURL()
    {
        return request(REQUEST_RESEND_EMAIL, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Get list of users
     * @param page_index param to paginate returned account objects
     * @param page_size param to paginate returned account objects
     * @return String
     */
    @Deprecated
    public static String getListUsersURL(String page_index, String page_size)
    {
        // Uses the v1 list path and sends only paging, unlike getListUsersURL2; page_index and
        // page_size go through unencoded.
        return request(REQUEST_LIST_USERS, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_PAGE_INDEX, EQ, page_index, "&",
                VAR_PAGE_SIZE, EQ, page_size);
    }
    
    /**
     * Get filtered list of users
     * @param page_index param to paginate returned account objects
     * @param page_size param to paginate returned account objects
     * @param lat latitude, the location is sent only when lat and lon are not "0"
     * @param lon longitude, the location is sent only when lat and lon are not "0"
     * @param sex param for getting male or female user
     * @param age_from lower age bound
     * @param age_to upper age bound
     * @param search_string param for getting user by search text
     * @param criteria sent only when it is "byLocation"
     * @param nearest param for getting user in nearest area
     * @param isPhoto when false, photo=false is sent
     * @return String
     */
    
    public static String getListUsersURL2(String page_index, String page_size, String lat, String lon, String sex, String age_from, String age_to, String search_string, String criteria, String nearest, boolean isPhoto)
    {
        // Starts empty, so if no filter applies, param contributes nothing and only token and
        // paging are sent.
        String param = "";
        // param is still empty here, so building from "&" alone gives the same result as building
        // from param. sex is sent unencoded.
        if (sex != null && sex.length() > 0)
        {
            param = buildString("&", VAR_SEX, EQ, sex);
        }
        // The age and search values are URL-encoded. If encoding throws, the stack trace is
        // printed and only that parameter is dropped; param keeps what it already had.
        if (age_from != null && age_from.length() > 0)
        {
            try
            {
                param = buildString(param, "&", VAR_AGE_FROM, EQ, URLEncoder.encode(age_from, UTF_8));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        if (age_to != null && age_to.length() > 0)
        {
            try
            {
                param = buildString(param, "&", VAR_AGE_TO, EQ, URLEncoder.encode(age_to, UTF_8));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        if (search_string != null && search_string.length() > 0)
        {
            try
            {
                param = buildString(param, "&", VAR_SEARCH_STRING, EQ, URLEncoder.encode(search_string, UTF_8));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        
        // criteria is sent only when it equals Const.CRITERIA_BY_LOCATION; any other value,
        // including null, is omitted.
        if (criteria != null && criteria.equals(Const.CRITERIA_BY_LOCATION))
        {
            param = buildString(param, "&", VAR_CRITERIA, EQ, criteria);
        }
        // nearest is sent as given, without URL encoding.
        if (nearest != null && nearest.length() > 0)
        {
            param = buildString(param, "&", VAR_NEAREST, EQ, nearest);
        }
        // lat and lon must be non-null, since equals is called on them. The pair is sent only when
        // neither is exactly the string "0". For example, lat "0" with lon "30.5" sends no
        // location, while "0.0" counts as a real value.
        if (!lat.equals("0") && !lon.equals("0"))
        {
            param = buildString(param, "&", VAR_LAT, EQ, lat, "&", VAR_LON, EQ, lon);
        }
        
        // The photo parameter is only ever sent as false; when isPhoto is true nothing is added.
        // For example, sex "f", age_from "18", lat "0" and isPhoto false give param
        // "&sex=f&ageFrom=18&photo=false".
        if (!isPhoto)
        {
            param = buildString(param, "&", VAR_PHOTO, EQ, "false");
        }
        
        // The fixed parameters come first, and param, which already begins with "&", is appended
        // last.
        return request(REQUEST_LIST_USERS_2, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_PAGE_INDEX, EQ, page_index, "&",
                VAR_PAGE_SIZE, EQ, page_size, param);
    }
    
    /**
     * Get Security Question
     * @return String
     */
    
    public static String getSequrityQuestionURL()
    {
        return request(REQUEST_GET_SECURITY_QUESTION, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Create Security Question
     * @return String
     */
    
    public static String getCreateSequrityQuestionURL()
    {
        return request(REQUEST_CREATE_SECURITY_QUESTION, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Verify Security Question
     * @return String
     */
    
    public static String getVerifySequrityQuestionURL()
    {
        return request(REQUEST_VERIFY_SECURITY_QUESTION, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Forgot Password
     * @return String
     */
    
    public static String getForgotPasswordURL()
    {
        return request(REQUEST_FORGOT_PASSWORD, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Change Password
     * @return String
     */
    
    public static String getChangePasswordURL()
    {
        return request(REQUEST_CHANGE_PASSWORD, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Get Security Question
     * @return String
     */
    
    public static String getSecurityQuestionURL()
    {
        // Builds the same URL as getSequrityQuestionURL.
        return request(REQUEST_GET_SECURITY_QUESTION, "&", VAR_TOKEN, EQ, getToken());
    }

    // ProfileImages API
    
    /**
     * Upload Profile Image
     * @return String
     */
    
    public static String uploadProfileImageURL()
    {
        return request(REQUEST_UPLOAD_PROFILE_IMAGE, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Clear Profile Image
     * @return String
     */
    
    public static String clearProfileImageURL()
    {
        return request(REQUEST_CLEAR_PROFILE_IMAGE, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Delete Profile Image
     * @return String
     */
    
    public static String deleteProfileImageURL(String imageId)
    {
        // The delete, update and set-primary image URLs differ only in path; all send imageId
        // unencoded.
        return request(REQUEST_DELETE_PROFILE_IMAGE, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_IMAGE_ID, EQ, imageId);
    }
    
    /**
     * Update Profile Image
     * @return String
     */
    
    public static String updateProfileImageURL(String imageId)
    {
        return request(REQUEST_UPDATE_PROFILE_IMAGE, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_IMAGE_ID, EQ, imageId);
    }
    
    /**
     * Get Profile Images
     * @return String
     */
    
    public static String getProfileImagesURL()
    {
        return request(REQUEST_GET_PROFILE_IMAGES, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Set Primary Profile Image
     * @return String
     */
    
    public static String setPrimaryProfileImageURL(String imageId)
    {
        return request(REQUEST_SET_PRIMARY_PROFILE_IMAGE, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_IMAGE_ID, EQ, imageId);
    }

    // Venues API
    
    /**
     * Get List Venues
     * @return String
     */
    
    public static String getListVenuesURL(String lat, String lon, String types, String name, String search_string)
    {
        // Only name and search_string are optional here. Both are URL-encoded, and either is
        // skipped if its encoding throws.
        String param = "";
        if (name != null && name.length() > 0)
        {
            try
            {
                param = buildString("&", VAR_NAME, EQ, URLEncoder.encode(name, UTF_8));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        
        if (search_string != null && search_string.length() > 0)
        {
            try
            {
                param = buildString(param, "&", VAR_SEARCH_STRING, EQ, URLEncoder.encode(search_string, UTF_8));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        
        // lat, lon and types are always sent and are not encoded, even when null or empty. name
        // and search_string follow only if they were added to param.
        return request(REQUEST_LIST_VENUES, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_LOCATION_LAT, EQ, lat, "&",
                VAR_LOCATION_LNG, EQ, lon, "&", VAR_TYPES, EQ, types, param);
    }

    /**
     * Get Venue Details
     * @return String
     */
    
    public static String getVenueDetailsURL(String reference)
    {
        return request(REQUEST_VENUE_DETAILS, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_REFERENCE, EQ, reference);
    }

    /**
     * Add Venue
     * @return String
     */
    
    public static String addVenueURL()
    {
        return request(REQUEST_VENUE_ADD, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Get Venue Users
     * @return String
     */
    
    public static String getListVenueUsersURL()
    {
        return request(REQUEST_LIST_VENUE_USERS, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Venue Checkin
     * @return String
     */
    
    public static String getVenueCheckinURL()
    {
        return request(REQUEST_VENUE_CHECKIN, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Venue Checkout
     * @return String
     */
    
    public static String getVenueCheckoutURL()
    {
        return request(REQUEST_VENUE_CHECKOUT, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Get list Venue Chatter
     * @param last_chatter_id sent only when given: the posts before that one
     * @return String
     */
    
    public static String getListVenueChatterURL(String last_chatter_id, String sex, String search_string, String criteria, String image)
    {
        String param = "";
        // last_chatter_id, when non-empty, selects the page of posts before that id; without it no
        // paging marker is sent.
        if (last_chatter_id != null && last_chatter_id.length() > 0)
        {
            param = buildString("&", VAR_LAST_CHATTER_ID, EQ, last_chatter_id);
        }
        if (sex != null && sex.length() > 0)
        {
            param = buildString(param, "&", VAR_SEX, EQ, sex);
        }
        // search_string is sent only together with a non-empty criteria and vice versa; if either
        // is missing, neither goes out.
        if (search_string != null && search_string.length() > 0 && criteria != null && criteria.length() > 0)
        {
            try
            {
                param = buildString(param, "&", VAR_SEARCH_STRING, EQ, URLEncoder.encode(search_string, UTF_8), "&", VAR_CRITERIA, EQ, criteria);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            
        }
        // image is sent only when it is exactly "true"; any other value adds nothing.
        if (image != null && image.equals("true"))
        {
            param = buildString(param, "&", VAR_IMAGE, EQ, image);
        }
        
        // The page size is always fixed at 1000 for this endpoint; callers cannot change it.
        param = buildString(param, "&", VAR_PAGE_SIZE, EQ, "1000");
        
        // Unlike the other list getters, every parameter after the token comes through param.
        return request(REQUEST_LIST_VENUE_CHATTER_V2, "&", VAR_TOKEN, EQ, getToken(), param);
    }

    /**
     * Send Venue Chatter
     * @return String
     */
    
    public static String getSendVenueChatterURL()
    {
        return request(REQUEST_SEND_VENUE_CHATTER, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Flag Venue Chatter
     * @return String
     */
    
    public static String getFlagVenueChatterURL()
    {
        return request(REQUEST_FLAG_VENUE_CHATTER, "&", VAR_TOKEN, EQ, getToken());
    }

    // Winks API
    
    /**
     * Get list of Winks
     * @return String
     */
    
    public static String getListWinksURL()
    {
        return request(REQUEST_LIST_WINKS, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Send Wink
     * @return String
     */
    
    public static String getSendWinkURL()
    {
        return request(REQUEST_SEND_WINK, "&", VAR_TOKEN, EQ, getToken());
    }

    /**
     * Accept Wink
     * @return String
     */
    
    public static String getAcceptWinkURL()
    {
        return request(REQUEST_ACCEPT_WINK, "&", VAR_TOKEN, EQ, getToken());
    }
    
    
    /**
     * Decline Wink
     * @return String
     */
    
    public static String getDeclineWinkURL()
    {
        return request(REQUEST_DECLINE_WINK, "&", VAR_TOKEN, EQ, getToken());
    }
    
   
    // Chats API
    
    /**
     * Get Chats
     * @return String
     */
    
    public static String getGetChatsURL()
    {
        return request(REQUEST_GET_CHATS, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Eject User
     * @return String
     */
    
    public static String getEjectUserURL()
    {
        return request(REQUEST_EJECT_USER, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Upload Chat Image
     * @return String
     */
    
    public static String getUploadChatImageURL()
    {
        return request(REQUEST_UPLOAD_CHAT_IMAGE, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * Get list of Chats
     * @return String
     */
    
    public static String getListChatsURL(String lastChatId, String pageSize)
    {
        // lastChatId and pageSize are sent as given, unencoded, under the camel-case keys.
        return request(REQUEST_LIST_CHATS, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_LAST_CHAT_ID, EQ, lastChatId, "&", VAR_CHAT_PAGE_SIZE, EQ, pageSize);
    }
    
    /**
     * Get Chat Messages
     * @return String
     */
    
    public static String getChatMessagesURL(String userId, String lastMessageId, String pageSize)
    {
        // All three values are sent unencoded after the token, in the order userId, lastMessageID,
        // pageSize.
        return request(REQUEST_CHAT_MESSAGES, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_CHAT_USER_ID, EQ, userId, "&", VAR_LAST_MESSAGE_ID, EQ, lastMessageId, "&", VAR_CHAT_PAGE_SIZE, EQ, pageSize);
    }
    
    /**
     * Send Chat Message
     * @return String
     */
    
    public static String sendChatMessagesURL(String userId)
    {
        return request(REQUEST_CHAT_SEND_MESSAGE, "&", VAR_TOKEN, EQ, getToken(), "&", VAR_CHAT_USER_ID, EQ, userId);
    }
    
    /**
     * Get total count of unread Chat Messages
     * @return String
     */
    
    public static String getTotalUnreadCountChastMessagesURL()
    {
        return request(REQUEST_CHATS_TOTAL_COUNT_UNREAD_MESSAGES, "&", VAR_TOKEN, EQ, getToken());
    }
    
    /**
     * getUnreadCountChatsMessagesURL
     * @return String
     */
    
    public static String getUnreadCountChatsMessagesURL()
    {
        return request(REQUEST_CHATS_UNREAD_COUNT_MESSAGES, "&", VAR_TOKEN, EQ, getToken());
    }
    
    // Helpers

    private static String getToken()
    {
        // An empty or null token is only logged as a warning; the URL is still built with whatever
        // value DataHolder holds.
        if (DataHolder.get().token == null || DataHolder.get().token.isEmpty())
            Log.w("Token == null !");
        // Reads DataHolder.get() again rather than reusing the value checked above.
        return DataHolder.get().token;
    }
  
    private static String md5(final String s)
    {
        final String MD5 = "MD5";
        try
        {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // Hashes the UTF-8 bytes of s, producing a 16-byte MD5 digest.
            byte[] messageDigest = digest.digest(s.getBytes(UTF_8));

            // Create Hex String
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
            // Each byte becomes exactly two lowercase hex characters, so the result is always 32
            // characters long.
            for (byte aMessageDigest : messageDigest)
            {
                // Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" first.
                // For example, 0x0a becomes "0a" rather than "a".
                if ((aMessageDigest & 0xff) < 0x10)
                    hexString.append("0");
                // Masking with 0xFF turns a negative byte into its unsigned value. For example,
                // byte -1 becomes 255 and prints "ff", not "ffffffff".
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Both checked exceptions are rethrown unchecked. Since SIGNATURE calls md5 during
            // class initialisation, such a failure would surface as an
            // ExceptionInInitializerError.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }
}
