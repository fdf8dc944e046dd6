/*
 * Supplies four fixed rows, each a title and subtitle drawn from two parallel arrays, shown in the
 * home_item layout and reusing recycled row views. The constructor may replace the first row's
 * texts with values from the app settings JSON before any row is shown.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

public class HomeItemAdapter extends BaseAdapter 
{
	/**
	 * Titles by row; index i here pairs with index i in items, and the length of this array sets
	 * the row count.
	 */
	String [] data = {"Discover","Activities","Accommodation","Attractions"};
	String [] items = {"Welcome to Uganda","Things to do","Where to stay","Sights and sounds"};
	private Context context;
	
	public HomeItemAdapter(Context context) 
	{
		super();
		this.context = context;
		
		JSONObject settings = Utils.getAppSettings(context);
		
		if(settings != null)
		{
			// getString throws when a key is missing, so settings with a title but no subtitle
			// change data[0] and leave items[0] at its default.
			try
			{
				data[0] = settings.getString("dashboard_title");
				items[0] = settings.getString("dashboard_sub_title");
			}
			catch(Exception ex)
			{
				Utils.log("Error initializing app settings -> " + ex.getMessage());
			}
			
		}
			
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.home_item, null);			
		}
		
		TextView tvName = (TextView)v.findViewById(R.id.tv_name);
		TextView tvsubName = (TextView)v.findViewById(R.id.tv_album);
		
		Typeface font = Typeface.createFromAsset(this.context.getAssets(),"OpenSans-Regular.ttf");
		
		tvName.setTypeface(font);
		tvsubName.setTypeface(font);
		
		tvName.setText(data[position]);
		tvsubName.setText(items[position]);
		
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
		return items[position];
	}

	@Override
	public long getItemId(int position) 
	{		
		return 0;
	}
	

}
