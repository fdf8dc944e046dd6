/*
 * Backs the accommodation list with Post rows and a case-insensitive title search. getView fills a
 * reused or newly inflated hotel_item row with title, content, thumbnail and rating. It also wires
 * a heart that toggles the post's favourite state in CacheManager and on the Post itself before
 * redrawing. getFilter hands out one ListFilter, which matches titles against originalValues, a
 * copy of the list taken at construction, and then replaces the adapter's contents with the
 * matches.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccomodationAdapter extends ArrayAdapter<Post> implements Filterable{
	Context cxt;

	public AccomodationAdapter(Context context, int resource, List<Post> objects) {
		super(context, resource, objects);
		cxt = context;
		// Search always works from this snapshot, so clearing and refilling the live list during
		// filtering loses no entries. Items added to the live list after construction are not in
		// it and are never matched.
		originalValues = new ArrayList<Post>(objects);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Post post = getItem(position);
		
		View row = convertView;
		// convertView is null when no row is available for recycling; otherwise the old row is
		// reused and all its fields are overwritten below.
		if(row == null){
			LayoutInflater i = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = i.inflate(R.layout.hotel_item, null);
		}
		final AQuery aq = new AQuery(row);
		
		aq.id(R.id.txt_title).text(post.title).typeface(Utils.getTypeFace(cxt));
		aq.id(R.id.txt_description).text(post.content).typeface(Utils.getTypeFace(cxt));
		// Loads the large thumbnail with memory and file caching at a 100px target width. The
		// placeholder is shown while it loads and used as the fallback, and the image fades in.
		aq.id(R.id.img_thumbnail).image(post.thumbnailLarge, true, true, 100, R.drawable.placeholder, aq.getCachedImage(R.drawable.placeholder), AQuery.FADE_IN);
		aq.id(R.id.rating).rating(post.rating);
		
		aq.id(R.id.img_favourite).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The flag on the Post decides the direction. A favourite is removed from the
				// cache; otherwise the post's JSON is saved under its id with type "post".
				// notifyDataSetChanged then redraws, so the heart set below matches the new flag.
				if(post.isFavourite){
					CacheManager.removeFavourite(cxt, post.id);
					aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
					post.isFavourite = false;
				}
				else{					
					CacheManager.saveFavourite(post.id, "post", post.jsonString, cxt);
					aq.id(R.id.btn_favourite).image(R.drawable.heart);
					post.isFavourite = true;
				}
				notifyDataSetChanged();
			}
		});
		
		// Runs on every bind, so a recycled row never keeps the heart of the post it showed
		// before.
		if(post.isFavourite)
			aq.id(R.id.img_favourite).image(R.drawable.heart);
		else
			aq.id(R.id.img_favourite).image(R.drawable.heart_empty);
		
		return row;
	}
	
	
	
	/*
	 * Search Filtering
	 */
	
	List<Post> originalValues = null;
	ListFilter filter;
	
	@Override
	public Filter getFilter(){
		// Created once and reused for every search.
		if(filter == null)
			filter = new ListFilter();
		
		return filter;
	}
	
	class ListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			List<Post> nPosts = new ArrayList<Post>();
			// Matching is a substring test on lowercased text, so "lod" matches "Safari Lodge"; an
			// empty constraint matches every post.
			String s = constraint.toString().toLowerCase(Locale.getDefault());

			for (Post p : originalValues) {
				if (p.title.toLowerCase(Locale.getDefault()).contains(s))
					nPosts.add(p);
			}

			results.values = nPosts;
			results.count = nPosts.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// When nothing matches, the current rows are left as they are and the list is only
			// invalidated.
			if (results.count == 0)
				notifyDataSetInvalidated();
			else {
				@SuppressWarnings("unchecked")
				List<Post> filtered = (List<Post>) results.values;

				notifyDataSetChanged();
				// Empties the live list before adding the matches, so the adapter then holds
				// exactly the filtered posts in originalValues order.
				clear();

				if (filtered != null) {
					for (int i = 0; i < filtered.size(); i++)
						add(filtered.get(i));
				}

				notifyDataSetInvalidated();
			}
		}
	}
}
