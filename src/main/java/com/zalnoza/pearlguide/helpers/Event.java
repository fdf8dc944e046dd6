/*
 * Turns one event JSON object into a serializable record, converting name and content from HTML to
 * plain text and checking the favourites table for its post id.
 */
package com.zalnoza.pearlguide.helpers;

import android.content.Context;
import android.text.Html;

import com.zalnoza.pearlguide.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Event implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The whole source object is kept as text so it can be parsed again with new
	 * JSONObject(jsonString).
	 */
	public String jsonString;
	public String postId;
	public String title;
	public String time;
	public String location;
	public String longitude;
	public String latitude;
	public String date;
	public String fee;
	public String thumbnail;
	public String mobileThumbnail;
	public String content;
	public String thumbnailLarge;
	public boolean ticketsAvailable;
	public boolean isFavourite;
	
	public Event(){}
	
	public Event(JSONObject event, Context cxt) {
		try {
			jsonString = event.toString();
			postId = event.getString("post_id");
			title = Html.fromHtml(event.getString("event_name")).toString();
			content = Html.fromHtml(event.getString("post_content")).toString();
			time = event.getString("time");
			date = event.getString("date");
			fee = event.getString("fee");
			thumbnail = event.getString("thumbnail");
			mobileThumbnail = event.getString("mobile-thumbnail");
			thumbnailLarge = event.getString("post-thumbnail-large");
			ticketsAvailable = event.getBoolean("tickets_available");
			longitude = event.getString("location_longitude");
			latitude = event.getString("location_latitude");
			location = event.getString("location");
			// This runs a database query, so building an Event reads the favourites table on the
			// calling thread.
			isFavourite = CacheManager.isFavourite(postId, cxt);
		} catch (Exception ex) {
			Utils.log("Error populating event: " + ex.getMessage());
		}
	}
}
