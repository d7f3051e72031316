/*
 * Models a user profile parsed from JSON in one of two shapes, plus static lists for users loaded
 * for a venue or a search and the currently viewed partner. The constructor flag picks the shape:
 * the venue form reads only image count, profile image, username and id, while the full form reads
 * personal details, image links, venue and tagline. addVenueUser and addUser both parse the short
 * form and append without checking for duplicates, so callers clear a list before reloading it.
 */
package com.weldafen.loco.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String sex = "";
	public String location = "";
	public String accept_winks = "";
	public String username = "";
	public String email = "";
	public String age = "";
	public String primary = "";
	public String dob = "";
	public String venue_id = "";
	public ArrayList<String> images = new ArrayList<String>();
	public int user_id = 0;
	public String tagline = "";
	public int numWinks = 0;
	public int numImages = 0;
	public String venue_name = "";
    /**
     * These two have no default and stay null unless set: profile_image_url is set only by the
     * venue form, and reference only by the full form.
     */
    public String profile_image_url;
    public String reference;

    public static ArrayList<User> venueUsers = new ArrayList<User>();
    public static ArrayList<User> users = new ArrayList<User>();
    public static User partner;

	
	public User() {
	}

	public User(JSONObject u, boolean is_venue_load) throws JSONException {
		if(is_venue_load){
			this.numImages = u.getInt("numImages");
			this.profile_image_url = u.getString("profile_image_url");
			// Only the exact text "null" is blanked here; other non-http values are kept, unlike
			// the filtering of the image list.
			if(this.profile_image_url.equals("null")){
				this.profile_image_url = "";
			}
	    	this.username = u.getString("username");
	    	this.user_id = u.getInt("user_id");			
		}else{
	    	this.sex = u.getString("sex");
	    	this.location = u.getString("location");
	    	this.username = u.getString("username");
	    	this.email = u.getString("email");
	    	this.age = u.getString("age");
	    	this.dob = u.getString("dob");

	    	JSONArray imageUrls = u.getJSONArray("image_url");
	    	// Links not starting with "http" are dropped, so images can be shorter than the JSON
	    	// array; numImages is not set in this form and stays 0.
	    	for(int i = 0; i < imageUrls.length(); i++) {
	    		String image = imageUrls.getString(i);
	    		if(image.startsWith("http")){
	    			this.images.add(image);
	    		}
	     	}

	    	this.venue_id = u.getString("venue_id");
	    	this.venue_name = u.getString("venue_name");
			if(this.venue_name.equals("null")){
				this.venue_name = "";
			}

            this.reference = u.getString("reference");

	    	this.user_id = u.getInt("user_id");
			this.tagline = u.getString("tagline");
			if(this.tagline.equals("null")){
				this.tagline = "";
			}
			
			this.primary = u.getString("primary");
			if(this.primary.equals("null")){
				this.primary = "";
			}
		}
	}

	
	public static void addVenueUser(JSONObject user) throws JSONException	 {
        User u = new User(user, true);
        User.venueUsers.add(u);
	}
	
	public static  void addUser(JSONObject user) throws JSONException	 {
        // Uses the short venue form as well, so full profile fields stay at their defaults.
        User u = new User(user, true);
        User.users.add(u);
	}

	public static void createPartner(JSONObject userObj) throws JSONException {
		User.partner = new User(userObj, false);
		
	}
	
	
	
	
	public static void clearVenueUsers(){
		User.venueUsers.clear();
	}
	
	public static void clearUsers(){
		User.users.clear();
	}

    public String getSex() {
        // The match ignores case, so "m" gives "male" and "F" gives "female"; anything else,
        // including empty, gives "".
        return sex.toUpperCase().equals("M") ? "male" : sex.toUpperCase().equals("F") ? "female" : "";
    }
	
	

	@Override
	public String toString() {
		return "User [sex=" + sex + ", location=" + location + ", username="
				+ username + ", email=" + email + ", age=" + age + ", primary="
				+ primary + ", dob=" + dob + ", venue_id=" + venue_id
				+ ", images=" + images + ", user_id=" + user_id + ", tagline="
				+ tagline + ", numImages=" + numImages + ", reference="
				+ reference + ", profile_image_url=" + profile_image_url + "]";
	}

	
	

	
}
