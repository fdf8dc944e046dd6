/*
 * Lists four accommodation categories over a randomly chosen background image and opens the
 * category screen for the tapped one. onCreate fills the list from a fixed array, sets the title
 * and picks the background with randomimage. It maps each list position to a feed URL, passed to
 * AccomodationCategoryActivity as the "url" extra. setActionBarTitle and setTitleTextFont give the
 * action bar title white HTML text and a bold asset font.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Random;

public class AccomodationActivity extends PearlFragmentActivity {
	private String[] itemsArray;
	private ListAdapter arrayAdapter;
	ListView data;
	ImageView background;
	/**
	 * Candidate backgrounds; randomimage picks one entry of this array by index.
	 */
	int[] images = {
			R.drawable.splash1,
			R.drawable.splash2,
			R.drawable.splash3,
			R.drawable.splash4,
			R.drawable.splash5
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accommodation);
		
		// The order here must match the cases in the click switch below, since the tapped position
		// alone picks the URL.
		itemsArray = new String[] { 
			 "Apartments", 
			 "Campsites & Hostels",
			 "Safari Lodges",
			 "Hotels & Guest Houses"};
		
		
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>ACCOMMODATION</font>"));
		
		data = (ListView)findViewById(R.id.accom);
		arrayAdapter = new ListAdapter(AccomodationActivity.this,R.layout.accom_item,itemsArray);
		data.setAdapter(arrayAdapter);
		
		background = (ImageView) findViewById(R.id.img1);
		background.setImageResource(randomimage());
		
		data.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int pos, long id) {
				Intent i = new Intent(AccomodationActivity.this, AccomodationCategoryActivity.class);
				// Positions 0 to 3 follow itemsArray, so a tap on "Safari Lodges" gives pos 2 and
				// the safari-lodges URL; any other position would start the activity with no "url"
				// extra. Each URL requests up to 100 posts as JSON, ordered by title ascending.
				switch(pos){
				case 0: //Apartments
					i.putExtra("url", "http://guide.example/stay/apartments/?json=1&order=ASC&orderby=title&count=100");
					break;
				case 1: //Campsites & Hostels
					i.putExtra("url", "http://guide.example/stay/hostels-camping/?json=1&order=ASC&orderby=title&count=100");
					break;
				case 2: //Safari Lodges
					i.putExtra("url", "http://guide.example/stay/safari-lodges/?json=1&order=ASC&orderby=title&count=100");
					break;
				case 3: //Hotels & Guest Houses
					i.putExtra("url", "http://guide.example/stay/hotels/?json=1&order=ASC&orderby=title&count=100");
					break;
				}
				// No "url2" extra is set here, so the category screen loads a single feed.
				startActivity(i);
			}
		});
	}
	
	/**
	 * The title text is parsed as HTML inside a white font tag.
	 */
	public void setActionBarTitle(String title){
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>"+title+"</font>"));
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void setTitleTextFont(){		
		// 0 means no platform title id exists, and then nothing is styled.
		int resId  = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if(resId > 0){
			TextView title = (TextView) findViewById(resId);
			if(title != null){
				Typeface myTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
				title.setTypeface(myTypeface, Typeface.BOLD);
				title.setTextColor(getResources().getColor(R.color.white));
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		}
	}
	
    /**
     * nextInt(images.length) gives 0 to 4 with five entries; for example 2 returns splash3. A new
     * Random is created on every call.
     */
    public int randomimage() {
    	
    	Random ran = new Random();
    	int picked = ran.nextInt(images.length);
    	return images[picked];
    }

}
