/*
 * Shows a grid of four menu entries from MoreAdapter over a randomly chosen splash background, and
 * opens a different activity for each entry. The action bar gets a white HTML title on create and
 * after back, and a plain title on restart.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Random;

public class MoreActivity extends PearlFragmentActivity 
{

	ImageView background;
	int [] images = {R.drawable.splash1,R.drawable.splash2,
			R.drawable.splash3,R.drawable.splash4,
			R.drawable.splash5};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pearl_guide);
		
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>THE PEARL GUIDE</font>"));
		
		GridView homeItems = (GridView)findViewById(R.id.gridView1);
		background = (ImageView)findViewById(R.id.imageView1);
		
		MoreAdapter hi = new MoreAdapter(this);
		
		background.setImageResource(randomimage());

		homeItems.setAdapter(hi);

		homeItems.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions follow the row order in MoreAdapter's arrays, so reordering those rows
				// means changing these cases; any other position does nothing.
				switch(position)
				{
				case 0:
					startActivity(new Intent(MoreActivity.this,FeatureWeek.class));
					break;
				case 1:
					startActivity(new Intent(MoreActivity.this,FindSafariActivity.class));
					break;
				case 2:
					startActivity(new Intent(MoreActivity.this,BusFareActivity.class));
					break;
				case 3:
					startActivity(new Intent(MoreActivity.this,AboutPearlGuide.class));
					break;
				}			
			}
		});

	}	

	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs when this stopped activity comes back, replacing the HTML title set in onCreate.
		getSupportActionBar().setTitle("UGANDA GUIDE");		


	}

	@SuppressWarnings("unused")
	public int randomimage()
	{
		Random ran = new Random();
		int upper = images.length;
		// nextInt returns 0 up to upper minus one, so with five images the index is 0 to 4.
		int picked = ran.nextInt(upper);
		return images[picked];

	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>THE PEARL GUIDE</font>"));
	}
}
