/*
 * Turns one directory post from JSON into a serializable record with required text fields,
 * optional fields that default to empty strings, comments, map coordinates, a map icon chosen from
 * its categories and a favourite flag. loadComments builds the comments, getIcon picks the icon,
 * and a CacheManager lookup on the post id sets favourite status. Failures are logged rather than
 * thrown, so a caller may get a partly filled Post.
 */
package com.zalnoza.pearlguide.helpers;

import android.content.Context;
import android.text.Html;

import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 when no category maps to an icon.
	 */
	public int drawableId = -1;
	public float rating;
	/**
	 * lon and lat stay -1 when the post has no map_address or its coordinates fail to parse.
	 */
	public float lon = -1;  
	public float lat = -1;  
	public boolean isFavourite = false;
	public boolean showOnMap = true;
	public String jsonString;
	public String id;
	public String title;
	public String content;
	public String type;
	public String url;
	public String mobileThumbnail;
	public String thumbnail;
	public String thumbnailLarge; 
	public String locationAddress;
	public String region;
	public String activities;
	public String highlightsTitle;
	public String itinerary;
	public String highLights;
	public String fee;
	public String email;
	public String telephone;
	public String otherProvider;
	public String website;
	public String safariLodgesProvider;
	public String hostelCampsProvider;
	public String length;
	
	public ArrayList<Comment> comments;
	
	public Post() {
		
	}
	
	public Post(JSONObject post, Context cxt) {
		try {
			jsonString = post.toString();
			id = Integer.toString(post.getInt("id"));
			type = post.getString("type");
			title = Html.fromHtml(post.getString("title")).toString();
			content = Html.fromHtml(post.getString("content")).toString();
			url = post.getString("url");
			// Fills the comments field itself, so the returned list is not needed here.
			loadComments(post);
			if(post.has("activities"))
				activities = Html.fromHtml(post.getString("activities")).toString();
			else
				activities = "";
			
			// Only highlights is checked; highlights_title is then read as required, and if it is
			// absent the outer catch ends construction.
			if(post.has("highlights")){
				highlightsTitle = Html.fromHtml(post.getString("highlights_title")).toString();
				highLights = post.getString("highlights");
			} else {
				highlightsTitle = "";
				highLights = "";
			}
			
			if(post.has("itinerary")){
				itinerary = Html.fromHtml(post.getString("itinerary")).toString();
			} else {
				itinerary = "";
			}
			
			// From here these keys are required: a missing one jumps to the outer catch, leaving
			// later fields null and isFavourite false.
			email = post.getString("email");
			
			telephone = post.getString("telephone_1");
			
			otherProvider = post.getString("other_provider");
			
			website = post.getString("website");
			
			safariLodgesProvider = post.getString("safari_lodges_provider");
			
			hostelCampsProvider = post.getString("hostel_camps_provider");
			
			// Read as an integer and widened to float.
			rating = post.getInt("rating");
			mobileThumbnail = post.getString("mobile-thumbnail");
			thumbnail = post.getString("thumbnail");
			thumbnailLarge = post.getString("post-thumbnail-large");
			locationAddress = post.getString("location_address");
			if(post.has("region"))
				region = post.getString("region");
			else
				region = "";
			
			if(post.has("price_from"))
				fee = post.getString("price_from");
			else
				fee = "";
			
			if(post.has("length"))
				length = post.getString("length");
			else
				length = "";
			
			
			// Coordinates are "latitude,longitude" text, so "-1.28,36.82" gives lat -1.28 and lon
			// 36.82. A missing comma or a bad number is caught here so the rest of the post still
			// loads, and because lon is parsed first, a bad latitude leaves lon set and lat at -1.
			try {
				if(post.has("map_address")){
					String address = post.getJSONObject("map_address").getString("coordinates");
					String strLat = address.split(",")[0];
					String strLon = address.split(",")[1];
					lon = Float.parseFloat(strLon);
					lat = Float.parseFloat(strLat);
				}
			} catch(Exception ex) {
				Utils.log("Error populating post Map address");
			}
			
			JSONArray categories = post.getJSONArray("categories");
			// Walks the categories until one maps to an icon: with ids 99 then 62, 99 gives -1 and
			// is logged, 62 gives the bars icon, and the loop stops.
			for(int i = 0; drawableId == -1 && i < categories.length(); i++){
				int _category = categories.getJSONObject(i).getInt("id");
				drawableId = getIcon(_category, title);
			}

			isFavourite = CacheManager.isFavourite(id, cxt);
		} catch (Exception ex) {
			Utils.log("Error while fetching post: " + ex.getMessage());
		}
	}
	
	public ArrayList<Comment> loadComments(JSONObject post){
		// Each call replaces comments with a new list; if the comments array is missing or an
		// entry is not an object, the list keeps only what was added before the error.
		comments = new ArrayList<Comment>();
		try {
			JSONArray _comments = post.getJSONArray("comments");
			for(int i = 0; i < _comments.length(); i++){
				comments.add(new Comment(_comments.getJSONObject(i)));
			}
		} catch(JSONException ex) {
			Utils.log("error while fetching comments: " + ex.getMessage());
		}

		return comments;
	}

	// Maps a category id to its map icon, -1 when there is none
	private int getIcon(int id, String title) {
		// Ids not listed fall through the switch, keeping -1, and title is used only in that log
		// message.
		int resId = -1;
		switch(id) {
		case 6: resId = R.drawable.guesthouse; break;
		case 7:
		case 26:
		case 29:
		case 30:
		case 31:
		case 628: resId = R.drawable.hotel; break;
		case 8:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 560:
		case 605:
		case 606:
		case 610:
		case 611: resId = R.drawable.lodge; break;
		case 11:
		case 66:
		case 477:
		case 631: resId = R.drawable.adventure; break;
		case 13:
		case 49:
		case 51:
		case 52:
		case 53:
		case 54: resId = R.drawable.food; break;
		case 14:
		case 198: resId = R.drawable.theater; break;
		case 62: resId = R.drawable.bars; break;
		case 63: resId = R.drawable.casinos; break;
		case 64: resId = R.drawable.cinemas; break;
		case 102: resId = R.drawable.car_rental; break;
		case 105: resId = R.drawable.airlines; break;
		case 107:
		case 108: resId = R.drawable.air_charters; break;
		case 195: resId = R.drawable.cultura; break;
		case 469:
		case 470:
		case 472:
		case 473: resId = R.drawable.health; break;
		case 532: resId = R.drawable.taxi; break;
		case 533: resId = R.drawable.club; break;
		case 534: resId = R.drawable.currency; break;
		case 535:
		case 536: resId = R.drawable.shop; break;
		case 564:
		case 565:
		case 566:
		case 567:
		case 568: resId = R.drawable.tour; break;
		case 576: resId = R.drawable.embassy; break;
		case 592:
		case 595:
		case 602: resId = R.drawable.camp; break;
		case 607: resId = R.drawable.mobile; break;
		case 620: resId = R.drawable.park; break;
		case 621: resId = R.drawable.sights; break;
		case 624: resId = R.drawable.banks; break;
		}
		if(resId == -1) Utils.log("No Icon: " + title + " -> " + id);
		return resId;
	}
}
