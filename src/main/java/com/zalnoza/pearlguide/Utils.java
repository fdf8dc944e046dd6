/*
 * Static helpers shared by the activities: font loading, a plain-text share chooser, conversion of
 * JSON arrays into Post, Event, Movie and Destination lists, and storage of app settings as a JSON
 * string in private preferences.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.zalnoza.pearlguide.helpers.Event;
import com.zalnoza.pearlguide.helpers.Movie;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	public static void log(String msg) {
	}

	public static Typeface getTypeFace(Context cxt){
		// Creates a new Typeface from assets on every call.
		return Typeface.createFromAsset(cxt.getAssets(), "OpenSans-Regular.ttf");
	}

	public static void share(String msg, String title, Context cxt) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		// The chooser, titled with title, lets the user pick which app receives the text.
		cxt.startActivity(Intent.createChooser(share, title));		
	}
	
	public static ArrayList<Post> getPosts(JSONArray json, Context cxt) {
		ArrayList<Post> posts = new ArrayList<Post>();
		int count = json.length();
		// The loop stops at the first element that fails to parse and returns what was built so
		// far. For example, if index 2 of 5 fails, the list holds 2 posts.
		for (int i = 0; i < count; i++) {
			try {
				Post p = new Post(json.getJSONObject(i), cxt);
				posts.add(p);
			} catch (Exception ex) {
				Utils.log("Error loading posts: " + ex.getMessage());
				break;
			}
		}
		return posts;
	}
	
	public static ArrayList<Event> getEvents(JSONArray json, Context cxt) {
		ArrayList<Event> events = new ArrayList<Event>();
		int count = json.length();
		// Follows the same stop-at-first-failure rule as getPosts.
		for (int i = 0; i < count; i++) {
			try {
				Event e = new Event(json.getJSONObject(i), cxt);
				events.add(e);
			} catch (Exception ex) {
				Utils.log("Error loading events: " + ex.getMessage());
				break;
			}
		}
		return events;
	}

	public static ArrayList<Movie> getMovies(JSONArray json, Context cxt) {
		ArrayList<Movie> movies = new ArrayList<Movie>();
		int count = json.length();
		// Follows the same stop-at-first-failure rule as getPosts.
		for (int i = 0; i < count; i++) {
			try {
				Movie m = new Movie(json.getJSONObject(i), cxt);
				movies.add(m);
			} catch (Exception ex) {
				Utils.log("Error loading movies: " + ex.getMessage());
				break;
			}
		}
		return movies;
	}
	
	public static ArrayList<Destination> getDestinations(JSONArray json) {
		ArrayList<Destination> destinations = new ArrayList<Destination>();
		int count = json.length();
		// Follows the same stop-at-first-failure rule, though Destination is built without a
		// context.
		for (int i = 0; i < count; i++) {
			try {
				Destination d = new Destination(json.getJSONObject(i));
				destinations.add(d);
			} catch (Exception ex) {
				Utils.log("Error loading destinations: " + ex.getMessage());
				break;
			}
		}
		return destinations;
	}
	
	public static JSONObject getAppSettings(Context cxt){
		JSONObject object = null;
		SharedPreferences preferences = cxt.getSharedPreferences("app_settings_prefs", Context.MODE_PRIVATE);
		// Returns null when nothing was saved or when the saved text lacks a parsable "settings"
		// object.
		String settings = preferences.getString("app_settings", null);
		if(settings != null){
			try {
				object = new JSONObject(settings).getJSONObject("settings");
			} catch (JSONException e) {
				Utils.log("Error getting settings -> " + e.getMessage());
			}
		}		
		return object;
	}
	
	public static void saveAppSettings(JSONObject settings, Context cxt){
		SharedPreferences prefs = cxt.getSharedPreferences("app_settings_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the whole object. getAppSettings reads its nested "settings" member, so callers
		// must pass the wrapper object that contains it.
		editor.putString("app_settings", settings.toString());
		editor.commit();
	}
}
