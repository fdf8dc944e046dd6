/*
 * Shows one movie passed as a serializable "movie" extra, with a favourite toggle, a share action
 * and, when a price and tickets exist, a button that starts ticket booking. Favourite state is
 * read from CacheManager on create rather than taken from the extra, and each tap writes the
 * change back before updating the icon and flag.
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
import com.zalnoza.pearlguide.helpers.Movie;

public class MoviesDetails extends PearlFragmentActivity 
{
	Movie movie;
	AQuery aq;
	
	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Pearl Guide Uganda Android App.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details);
		
		aq = new AQuery(this);
		movie = (Movie)getIntent().getSerializableExtra("movie");
		
		Typeface typeface = Utils.getTypeFace(this);
		
		aq.id(R.id.img_thumbnail).image(movie.thumbnailLarge,true,true,500,R.drawable.placeholder);
		aq.id(R.id.txt_title).text(movie.title).typeface(typeface);
		aq.id(R.id.txt_desc).text(movie.content).typeface(typeface);
		aq.id(R.id.txt_location).text(movie.cinema).typeface(typeface);
		aq.id(R.id.txt_rating).text(movie.rating + " / 10").typeface(typeface);
		aq.id(R.id.txt_status).text(movie.status).typeface(typeface);
		aq.id(R.id.txt_show_times).text(movie.showTimes).typeface(typeface);
		aq.id(R.id.txt_ticket_price).text(movie.ticketPrice).typeface(typeface);
		
		movie.isFavourite = CacheManager.isFavourite(movie.id, this);
		
		if(movie.isFavourite)
			aq.id(R.id.btn_favourite).image(R.drawable.heart);
		else
			aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
		
		
		aq.id(R.id.btn_favourite).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(movie.isFavourite)
				{
					CacheManager.removeFavourite(MoviesDetails.this, movie.id);
					aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
					movie.isFavourite = false;
				}
				else
				{
					CacheManager.saveFavourite(movie.id, "movie", movie.jsonString, MoviesDetails.this);
					aq.id(R.id.btn_favourite).image(R.drawable.heart);
					movie.isFavourite = true;
				}
			}
		});
		
		
		aq.id(R.id.img_share).clicked(new View.OnClickListener() 
		{						
			@Override
			public void onClick(View v) 
			{
				// The message is the fixed text, then the movie title, then the store link in
				// brackets.
				Utils.share(shareText + " " + movie.title + " (" + shareUrl + ")",
						"Share with", MoviesDetails.this);
			}
		});
		
		Button book = (Button)findViewById(R.id.btn_buy_ticket);
		
		// Keeps only digits and dots, so "UGX 20,000" becomes "20000" and a price such as "Free"
		// becomes empty, which hides the booking button.
		final String fee = movie.ticketPrice.replaceAll("[^\\d.]", "");
		final boolean ticketsAvailable = movie.ticketsAvailable;
		
		// Both a numeric price and the tickets-available flag are needed; otherwise the button's
		// parent, which must be a RelativeLayout, is hidden along with it.
		if(fee.length() != 0 && ticketsAvailable)
		{
			book.setOnClickListener(new View.OnClickListener() 
			{						
				@Override
				public void onClick(View v) 
				{
					// Passes fee, desc, post_id and post_type, the same keys PaymentActivity reads
					// when it builds the payment request.
					Intent payments = new Intent(getApplicationContext(),UserDetailsActivity.class);
					payments.putExtra("fee",fee);
					payments.putExtra("desc",movie.title);
					payments.putExtra("post_id",movie.id);
					payments.putExtra("post_type","movie");
					startActivity(payments);
				}
			});
			
		}
		else
		{
			//Hide the button
			((RelativeLayout)book.getParent()).setVisibility(View.GONE);
		}
		
	}
	
}
