/*
 * Backs the MoreActivity grid with four fixed entries, each a title and subtitle from two parallel
 * arrays shown in the home_item layout, reusing a recycled view when given one.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MoreAdapter extends BaseAdapter {

	/**
	 * Order matters: MoreActivity's click handler maps positions 0 to 3 to screens in this order.
	 */
	String [] data = {"Feature of the Week","Tours","Bus fare Finder","About" };
	String [] items = {"Our latest review","Ready Packages","Destinations and Fares","About The Pearl Guide"};

	private Context context;

	public MoreAdapter(Context context) 
	{
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.home_item, null);			
		}

		TextView tvName = (TextView)v.findViewById(R.id.tv_name);
		TextView tvSub = (TextView)v.findViewById(R.id.tv_album);

		// The font asset is loaded again each time a row is bound.
		Typeface font = Typeface.createFromAsset(this.context.getAssets(),"OpenSans-Regular.ttf");

		tvName.setTypeface(font);
		tvSub.setTypeface(font);

		tvName.setText(data[position]);
		tvSub.setText(items[position]);

		return v;
	}

	@Override
	public int getCount() 
	{		
		return data.length;
	}

	@Override
	public Object getItem(int position) 
	{		
		// Returns the subtitle, not the title; row ids are all 0.
		return items[position];
	}

	@Override
	public long getItemId(int position) 
	{		
		return 0;
	}

}
