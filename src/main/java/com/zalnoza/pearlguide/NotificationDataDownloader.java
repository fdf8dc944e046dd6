/*
 * Fetches JSON from the URL in the launching intent, then opens the details screen matching the
 * numeric type extra and closes itself. A spinner shows until the response arrives; a failed
 * download or a failure while building the item shows an error dialog whose button opens wireless
 * settings. Each type code maps to a detail activity and an extra name, and some codes also add a
 * flag the detail screen can read.
 */
package com.zalnoza.pearlguide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.helpers.Event;
import com.zalnoza.pearlguide.helpers.Movie;
import com.zalnoza.pearlguide.helpers.Post;

import org.json.JSONObject;

public class NotificationDataDownloader extends PearlGuideActivity 
{
	/**
	 * Codes expected in the type extra; any value not listed is handled the same as NORMAL.
	 */
	private final int NORMAL = 0;
	private final int EVENT = 1;
	private final int MOVIE = 2;
	private final int FEATURE_OF_THE_WEEK = 3;
	private final int HOTEL = 4;
	private final int NATIONAL_PARK = 5;
	private final int THINGS_TO_DO = 6;
	private final int TOUR = 7;
	
	private ProgressBar loadingProgress;
	
	AQuery query;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_data_downloader);
		
		query = new AQuery(this);
		loadingProgress = (ProgressBar)findViewById(R.id.loading_spinner);
		
		Intent intent = getIntent();
		
		final String url = intent.getStringExtra("url");
		// The type arrives as text; parseInt throws if it is missing or not a decimal integer.
		final int type = Integer.parseInt(intent.getStringExtra("type"));
		
		query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) 
			{
				// Hidden first so the spinner stops whether the result is data or an error.
				loadingProgress.setVisibility(View.GONE);
				
				if(json != null)
				{
					Utils.log("JSON Result: " +json.toString());
					loadData(json, type);
				}
				else
				{
					showLoadingError();
				}
				
            }			
		});
		
	}
	
	public void loadData(JSONObject json,int type)
	{
		try
		{
			Class<?> target;
			Intent intent = new Intent();

			// For example, type 2 reads the "movie" field, parses it as its own JSON object and
			// sends a Movie to MoviesDetails; type 9 is unlisted and goes to PostDetailsActivity
			// with a Post.
			switch (type) 
			{
			case EVENT:
				target = EventsDetailsActivity.class;
				intent.putExtra("event", new Event(new JSONObject(json.getString("event")),this));
				break;
			case MOVIE:
				target = MoviesDetails.class;
				intent.putExtra("movie", new Movie(new JSONObject(json.getString("movie")),this));
				break;
			case TOUR:
				target = PostDetailsActivity.class;
				intent.putExtra("post", new Post(new JSONObject(json.getString("post")),this));
				intent.putExtra("tour_quote", true);
				break;
			case HOTEL:
				target = PostDetailsActivity.class;
				intent.putExtra("post", new Post(new JSONObject(json.getString("post")),this));
				intent.putExtra("hotel_quote", true);
				break;
			case NATIONAL_PARK:
				target = PostDetailsActivity.class;
				intent.putExtra("post", new Post(new JSONObject(json.getString("post")),this));
				intent.putExtra("national_park", true);
				break;
			case FEATURE_OF_THE_WEEK:
				target = PostDetailsActivity.class;
				intent.putExtra("post", new Post(new JSONObject(json.getString("post")),this));
				break;
			case THINGS_TO_DO:
				target = ThingsDetailsActivity.class;
				intent.putExtra("post", new Post(new JSONObject(json.getString("post")),this));
				break;
				
			case NORMAL:
			default:
				target = PostDetailsActivity.class;
				intent.putExtra("post", new Post(new JSONObject(json.getString("post")),this));
				break;		            
			}

			intent.setClass(this, target);
			startActivity(intent);			
			// Finishing removes this screen from the back stack, so back from the details screen
			// skips it.
			finish();
		}
		catch(Exception ex)
		{
			// On a parse failure the error is logged and shown, as for a failed download.
			Utils.log("Error loading data: " + ex.getMessage());
			showLoadingError();
		}
	}
	
	
	private void showLoadingError()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Error");            
        builder.setMessage("An error occured while loading the data. Please check your internet connection and try again.");
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// OK leaves this activity open beneath the settings screen; nothing here retries
				// the download.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);				
			}
		});
                       
        builder.create().show();		
	}

}
