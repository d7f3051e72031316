/*
 * Holds one nearby venue parsed from JSON, with its distance, vicinity, female and male counts,
 * coordinates and reference, plus a shared static list of loaded venues. getVenueName searches
 * that list by id, so it can name only venues that a caller has already placed in Venue.venues.
 */
package com.weldafen.loco.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Venue {
	public double distance;
	public String vicinity;
	public String name;
	public int females;
	public int males;
	public String venue_id;
	public double lat;
	public double lng;
	public String reference;
	
	public static ArrayList<Venue> venues = new ArrayList<Venue>();
	
	public Venue(){}
	
	
	public Venue(JSONObject v) throws JSONException {
	        // Every key is required; a missing key or a non-numeric value for a number field
	        // throws JSONException.
	        this.distance = v.getDouble("distance");
	        this.vicinity = v.getString("vicinity");
	        this.name = v.getString("name");
	        this.females = v.getInt("females");
	        this.males = v.getInt("males");
	        this.venue_id = v.getString("venue_id");
	        this.lat = v.getDouble("lat");
	        this.lng = v.getDouble("lng");
	        this.reference = v.getString("reference");
	}
	

	
	@Override
	public String toString() {
		return "Venue [distance=" + distance + ", vicinity=" + vicinity
				+ ", name=" + name + ", females=" + females + ", males="
				+ males + ", venue_id=" + venue_id + ", lat=" + lat + ", lng="
				+ lng + ", reference=" + reference + "]";
	}



	/**
	 * Linear scan that stops at the first matching id. It returns "" when the list is empty or no
	 * venue matches.
	 */
	public static String getVenueName(String venueId) {
		String name = "";
		for(Venue venue: Venue.venues) {
			if(venue.venue_id.equals(venueId)) {
				name = venue.name;
				break;
			}
		}
		
		return name;
	}
	
	
}
