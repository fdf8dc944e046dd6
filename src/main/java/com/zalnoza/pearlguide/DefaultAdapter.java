/*
 * Binds each Post to a default_list_item row: title and content in the app typeface, and the large
 * thumbnail fetched in the background by AQuery.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.List;

public class DefaultAdapter extends ArrayAdapter<Post> {

	Context cxt;
	
	public DefaultAdapter(Context context, int textViewResourceId, List<Post> objects) {
		super(context, textViewResourceId, objects);
		cxt = context;
	}


	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

			Post p  = getItem(position);

			View vi = convertView;
			// Recycled rows are reused as they are; every view in the row is rebound below, so
			// nothing from an earlier post shows through.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.default_list_item, null);
			}
			AQuery aq = new AQuery(vi);
			aq.id(R.id.txt_title).text(p.title).typeface(Utils.getTypeFace(cxt));
			aq.id(R.id.txt_description).text(p.content).typeface(Utils.getTypeFace(cxt));

			// Memory and file caching are on, with a 100-pixel target width and the placeholder
			// used both as the fallback and as the image shown while loading, then a fade-in.
			aq.id(R.id.img_thumbnail).image(p.thumbnailLarge, true, true, 100, R.drawable.placeholder, aq.getCachedImage(R.drawable.placeholder), AQuery.FADE_IN);

			return vi;
		
	}

}
