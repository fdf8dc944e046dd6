/*
 * Binds Event objects to events_item rows with title, content, thumbnail, date and venue, plus a
 * heart that adds the event to or removes it from stored favourites. A tap flips the event's
 * isFavourite flag through CacheManager and calls notifyDataSetChanged, so the next bind redraws
 * the heart from that flag.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Event;

import java.util.List;

public class EventsAdapter extends ArrayAdapter<Event> {

	Context cxt;
	
	public EventsAdapter(Context context, int textViewResourceId, List<Event> objects) {
		super(context, textViewResourceId, objects);
		cxt = context;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

			final Event e =  getItem(position);

			View vi = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.events_item, null);
			}
			final AQuery aq = new AQuery(vi);
			
			aq.id(R.id.txt_title).text(e.title).typeface(Utils.getTypeFace(cxt));
			aq.id(R.id.txt_description).text(e.content).typeface(Utils.getTypeFace(cxt));

			aq.id(R.id.img_thumbnail).image(e.thumbnailLarge, true, true, 100, R.drawable.placeholder, aq.getCachedImage(R.drawable.placeholder), AQuery.FADE_IN);

			aq.id(R.id.txt_date).text(e.date);
			aq.id(R.id.txt_venue).text(e.location);
			// A fresh listener is attached on every bind, so a recycled row never toggles the
			// event it showed before.
			aq.id(R.id.img_favourite).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (e.isFavourite){
						CacheManager.removeFavourite(cxt, e.postId);
						aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
						e.isFavourite = false;
					}
					else{
						// Stores the event's raw JSON under its post id, tagged "event", rather
						// than just a flag.
						CacheManager.saveFavourite(e.postId, "event", e.jsonString, cxt);
						aq.id(R.id.btn_favourite).image(R.drawable.heart);
						e.isFavourite = true;
					}
					notifyDataSetChanged();
				}
			});
			
			// Set on every bind because a recycled row may still show the previous event's heart.
			if (e.isFavourite){
				aq.id(R.id.img_favourite).image(R.drawable.heart);
			}
			else{
				aq.id(R.id.img_favourite).image(R.drawable.heart_empty);
			}

			return vi;
	}

}
