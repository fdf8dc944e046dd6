/*
 * Binds Movie objects to movie_list_item rows through AQuery: title, description, thumbnail, show
 * times and venue, plus a heart icon that toggles the movie's favourite state. A toggle persists
 * the change through CacheManager, flips the movie's isFavourite flag and asks the list to redraw,
 * after which the heart follows the flag.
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
import com.zalnoza.pearlguide.helpers.Movie;

import java.util.List;

public class MoviesAdapter extends ArrayAdapter<Movie>
{
	Context cxt;
	
	public MoviesAdapter(Context context, int resource, List<Movie> objects) 
	{
		super(context, resource, objects);		
		cxt = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		final Movie m = getItem(position);
		
		View v = convertView;
		
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.movie_list_item, null);			
		}
				
		final AQuery aq = new AQuery(v);
				
		aq.id(R.id.txt_title).text(m.title).typeface(Utils.getTypeFace(cxt));
		aq.id(R.id.txt_description).text(m.content).typeface(Utils.getTypeFace(cxt));
		// Thumbnail uses memory and file caching, a 100-pixel target width, the placeholder
		// drawable as fallback and while loading, and a fade-in.
		aq.id(R.id.img_thumbnail).image(m.thumbnailLarge,true,true,100,R.drawable.placeholder,aq.getCachedImage(R.drawable.placeholder),AQuery.FADE_IN);
		aq.id(R.id.txt_show_times).text(m.showTimes);
		aq.id(R.id.txt_venue).text(m.cinema);
		
		// Reattached on every bind because a recycled view would otherwise keep a listener holding
		// the previous row's movie.
		aq.id(R.id.img_favourite).clicked(new View.OnClickListener() 
		{						
			@Override
			public void onClick(View v) 
			{	
				if(m.isFavourite)
				{
					CacheManager.removeFavourite(cxt, m.id);
					aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
					m.isFavourite = false;
				}
				else
				{
					CacheManager.saveFavourite(m.id, "movie", m.jsonString, cxt);
					aq.id(R.id.btn_favourite).image(R.drawable.heart);
					m.isFavourite = true;
				}
										
				notifyDataSetChanged();
			}

			
		});
		
		if(m.isFavourite)
			aq.id(R.id.img_favourite).image(R.drawable.heart);
		else
			aq.id(R.id.img_favourite).image(R.drawable.heart_empty);
		
		
		return v;
	}
		
}
