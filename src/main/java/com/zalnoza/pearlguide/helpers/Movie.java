/*
 * Turns one movie JSON object into a serializable record, converting title, content and show times
 * from HTML to plain text, and marks it a favourite when its id is stored.
 */
package com.zalnoza.pearlguide.helpers;

import android.content.Context;
import android.text.Html;

import com.zalnoza.pearlguide.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Movie implements Serializable {
	private static final long serialVersionUID = 1L;
	public String jsonString;
	public String cinema; 
	public String id; 
	public String length;
	public String mobileThumbnail;
	public String rating;
	public String showTimes; 
	public String status; 
	public String thumbnail;
	public String thumbnailLarge; 
	public String ticketPrice;
	public String title; 
	public String content;
	public boolean isFavourite;
	public boolean ticketsAvailable;
	
	public Movie() {}
	
	public Movie(JSONObject movie, Context cxt) {
		try {
			jsonString = movie.toString();
			// The numeric id is stored as text so it can be compared with the text post_id column
			// in the favourites table.
			id = Integer.toString(movie.getInt("id"));
			title = Html.fromHtml(movie.getString("title")).toString();
			content = Html.fromHtml(movie.getString("content")).toString();
			
			cinema = movie.getString("venue");
			ticketPrice = movie.getString("ticket_price");
			ticketsAvailable = movie.getBoolean("tickets_available");
			thumbnail = movie.getString("thumbnail");
			mobileThumbnail = movie.getString("mobile-thumbnail");
			thumbnailLarge = movie.getString("post-thumbnail-large");
			length = movie.getString("length");
			showTimes = Html.fromHtml(movie.getString("show_times_clean")).toString();
			rating = movie.getString("rating");
			status = movie.getString("status");
			isFavourite = CacheManager.isFavourite(id, cxt);
		} catch (Exception ex) {
			Utils.log("Error loading movie: " + ex.getMessage());
		}
	}
}
