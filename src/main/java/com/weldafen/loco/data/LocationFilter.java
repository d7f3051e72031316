/*
 * Lists the place types offered as location filters, each pairing an API type string with a
 * display label and a mutable selected flag. The selection lives in the enum constants, so it is
 * shared across the process until changed through setSelected. getFiltersString joins the selected
 * types for a request, while size and getFilter let a list index the constants by position in
 * declaration order.
 */
package com.weldafen.loco.data;

import java.util.Arrays;
import java.util.List;

public enum LocationFilter {
		AIRPORT("airport", "Airport"),
		AMUSEMENT_PARK("amusement_park", "Amusement Park"),
		BAR("bar", "Bar"),
		BOWLING_ALLEY("bowling_alley", "Bowling Alley"),
		BUS_STATION("bus_station", "Bus Station"),
		CAFE("cafe", "Cafe"),
		CAMPGROUND("campground", "Campground"),
		ESTABLISHMENT("establishment", "Establishment"),
		FOOD("food", "Food"),
		GYM("gym", "Gym"),
		LIBRARY("library", "Library"),
		LODGING("lodging", "Lodging"),
		MOVIE_THEATER("movie_theater", "Movie Theater"),
		MUSEUM("museum", "Museum"),
		NIGHT_CLUB("night_club", "Night Club"),
		PARK("park", "Park"),
		RESTAURANT("restaurant", "Restaurant"),
		RV_PARK("rv_park", "RV Park"),
		SCHOOL("school", "School"),
		SHOPPING_MALL("shopping_mall", "Shopping Mall"),
		STADIUM("stadium", "Stadium"),
		UNIVERSITY("university", "University")
		;
		
		/**
		 * This is an instance field because an enum constructor may not read non-constant static
		 * fields. Each constant builds its own copy before its constructor body runs.
		 */
		private List<String> defaultLocation = Arrays.asList("bar", "cafe" , "movie_theater" , "night_club" , "restaurant");
	
	    private String mType;
	    private String mDisplayName;
	    private boolean mIsSelected;
	 
	    LocationFilter(String type, String displayName) {
	        mType = type;
	        this.mDisplayName = displayName;
	        
	        // Only bar, cafe, movie_theater, night_club and restaurant start selected; every other
	        // type starts off.
	        if(defaultLocation.contains(type)){
	        	this.mIsSelected = true;
	        } else {
	        	this.mIsSelected = false;
	        }
	    }
	 
	 
	    public String getName() {
	        return mDisplayName;
	    }
	    
	    
	    public String getApiType() {
	        return mType;
	    }
	    
	    public boolean isSelected(){
	    	return this.mIsSelected;
	    }
	    
	    public void setSelected(boolean isSelected){
	    	this.mIsSelected = isSelected;
	    }
	    
	    public static String getFiltersString(){
	    	StringBuilder types = new StringBuilder();
	    	int count = 0;
	    	for(LocationFilter t: LocationFilter.values()){
	    		if(t.mIsSelected){
	    			if(count > 0){
	    				// "%7C" is the URL-encoded "|" separator placed between types, and the
	    				// count check keeps it off the front. With the defaults the result is
	    				// "bar%7Ccafe%7Cmovie_theater%7Cnight_club%7Crestaurant"; with nothing
	    				// selected it is "".
	    				types.append("%7C");
	    			}
	    			types.append(t.getApiType());
	    			count++;
	    		}
	    	}
	    	return types.toString();
	    }
	    

	    public static int size(){
	    	return LocationFilter.values().length;
	    }
	    
	    public static LocationFilter getFilter(int i){
	    	// Valid positions are 0 to size()-1, that is 0 to 21; any other value throws
	    	// ArrayIndexOutOfBoundsException.
	    	return LocationFilter.values()[i];

	    }
	 
	   
}
