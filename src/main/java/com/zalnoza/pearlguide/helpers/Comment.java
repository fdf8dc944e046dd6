/*
 * Builds a serializable comment from a JSON object, turning its HTML content into plain text and
 * its date into relative wording.
 */
package com.zalnoza.pearlguide.helpers;

import android.annotation.SuppressLint;
import android.text.Html;

import com.zalnoza.pearlguide.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	public double rating;
	public String content;
	public String date;
	public String author;

	public Comment() {}

	@SuppressLint("SimpleDateFormat")
	public Comment(JSONObject comment) {
		try {
			this.author = comment.getString("name");
			this.content = Html.fromHtml(comment.getString("content")).toString();
			this.date =  comment.getString("date");
			try {
				// A date in this pattern is parsed in the default time zone and replaced by
				// PrettyTime's relative wording, such as "3 days ago"; if parsing fails, the raw
				// string stays.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date theDate = formatter.parse(date);
				PrettyTime p = new PrettyTime();
				date = p.format(theDate);
			} catch(ParseException ex) {
				Utils.log("Error parsing comment date");
			}
			
			// Read last, so a missing rating still leaves author, content and date set, with
			// rating left at 0.
			this.rating = comment.getDouble("rating");
		} catch (JSONException e) {
			Utils.log("Error initializing comment: " + e.getMessage());
		}
	}
}
