/*
 * Supplies five rows for a tab menu, each with a label and an icon taken by position from parallel
 * arrays. The row count comes from the length of data, so items and dataselected must keep at
 * least as many entries.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class TabsAdapter extends BaseAdapter {

	private int clickedChildPosition;

	public void setClickedChildPosition(int clickedChildPosition) {
		this.clickedChildPosition = clickedChildPosition;
	}

	private Context context;
	
	/**
	 * Parallel by index with items and dataselected: position 0 is Home and position 4 is More.
	 */
	int[] data= {R.drawable.home_white_menu,R.drawable.location_white_menu,R.drawable.calendar_white_menu,R.drawable.favselected_white_menu,R.drawable.more_white_menu};
	String[] items={"Home","Find","What's On","Favorites","More"};
	int[] dataselected= {R.drawable.home_inactive,R.drawable.locations,R.drawable.calendar_menu,R.drawable.heart_menu,R.drawable.more_menu};
	public TabsAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root layout parameters of tabs_item are not
			// applied.
			v = inflater.inflate(R.layout.tabs_item, null);
		}
		
		TextView tvName = (TextView) v.findViewById(R.id.textView5);
		ImageView tvImage= (ImageView) v.findViewById(R.id.imageView5);
		// Loads the font from assets again on every row bind.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		tvName.setTypeface(font);
		
		tvName.setText(items[position]);
		tvImage.setImageResource(dataselected[position]);
		return v;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

}
