/*
 * Shows the full details of one Event that the caller passes as the serializable extra "event".
 * Besides binding its fields, it lets the user share the event and toggle it as a favourite
 * through CacheManager. It also offers booking through UserDetailsActivity when there is a fee and
 * tickets are available, and opens the location in MapActivity when the address is tapped.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Event;
import com.zalnoza.pearlguide.helpers.Post;
import com.zalnoza.pearlguide.map.MapActivity;

public class EventsDetailsActivity extends PearlFragmentActivity {

	AQuery aq;
	Event event;

	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Pearl Guide Uganda Android App.";
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_details);
		aq = new AQuery(this);

		// The caller must supply this extra; without it, event is null and the log line below
		// throws.
		event = (Event) getIntent().getSerializableExtra("event");
		Utils.log("Viewing single event -> " + event.location);

		Typeface typeface = Utils.getTypeFace(this);

		aq.id(R.id.img_thumbnail).image(event.thumbnailLarge, true, true, 500, R.drawable.placeholder);
		aq.id(R.id.txt_title).text(event.title).typeface(typeface);
		aq.id(R.id.txt_desc).text(event.content).typeface(typeface);
		aq.id(R.id.txt_location).text(event.location).typeface(typeface);
		aq.id(R.id.txt_date).text(event.date).typeface(typeface);
		aq.id(R.id.txt_time).text(event.time).typeface(typeface);
		aq.id(R.id.txt_fee).text(event.fee).typeface(typeface);
		
		// The favourite state comes from CacheManager and replaces whatever flag the serialized
		// event carried, so the heart matches what is stored.
		event.isFavourite = CacheManager.isFavourite(event.postId, this);
		if (event.isFavourite){
			aq.id(R.id.btn_favourite).image(R.drawable.heart);
		}
		else{
			aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
		}

		aq.id(R.id.img_share).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.share(shareText + " " + event.title + " (" + shareUrl + ")", "Share with", EventsDetailsActivity.this);
			}
		});
		
		// The icon is swapped in place and the flag updated, ready for the next tap.
		aq.id(R.id.btn_favourite).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (event.isFavourite){
					CacheManager.removeFavourite(EventsDetailsActivity.this, event.postId);
					aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
					event.isFavourite = false;
				}
				else{
					CacheManager.saveFavourite(event.postId, "event", event.jsonString, EventsDetailsActivity.this);
					aq.id(R.id.btn_favourite).image(R.drawable.heart);
					event.isFavourite = true;
				}
			}
		});
		
			//hide the booking button unless there is a fee and tickets are available
			final String feeAmount = event.fee.replaceAll("[^\\d.]", "");
			// Only digits and dots survive the cleanup above, so a fee of "UGX 20,000" becomes
			// "20000", while "Free" becomes empty and hides the booking row.
			Button booking = (Button) findViewById(R.id.btn_buy_ticket);
			// When hidden, the whole parent layout goes, not just the button, and the cast
			// requires that parent to be a RelativeLayout.
			if(feeAmount.length() != 0 && event.ticketsAvailable){
				booking.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cleaned numeric fee is passed on, not the displayed text, with the
						// title as the description.
						Intent intent = new Intent(getApplicationContext(), UserDetailsActivity.class);
						intent.putExtra("fee", feeAmount);
						intent.putExtra("desc", event.title);
						intent.putExtra("post_id", event.postId);
						intent.putExtra("post_type", "event");
						
						startActivity(intent);
					}
				});
			}
			else{
				((RelativeLayout) booking.getParent()).setVisibility(View.GONE);
			}
			
			//view on map
			aq.id(R.id.txt_location).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					viewOnMap();
				}
			});

	}
	
	/**
	 * Latitude and longitude are strings. Empty, non-numeric or missing ones leave the post's -1,
	 * as a post without coordinates has.
	 */
	private void viewOnMap(){
		 Intent i = new Intent(this, MapActivity.class);
		 Post p = new Post();
		 
		 p.title = event.title;
		 p.locationAddress = event.location;
		 // Title and address are set before parsing, so they reach the map even when the
		 // coordinates fail; if only the longitude fails, the latitude is already set.
		 try {
			 p.lat = Float.parseFloat(event.latitude);
			 p.lon = Float.parseFloat(event.longitude);
		 } catch (Exception ex) {
			 Utils.log("Error reading event coordinates: " + ex.getMessage());
		 }
		 
		 i.putExtra("post", p);
		 startActivity(i);
	 }
}
