/*
 * Renders each Category as a filter row with its title in the app typeface, its icon, and a check
 * image shown only while the category's isVisible flag is set.
 */
package com.zalnoza.pearlguide.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.Category;

import java.util.List;

public class MapFilterAdapter extends ArrayAdapter<Category> {
	
	Context cxt;
	
	public MapFilterAdapter(Context context, int textViewResourceId,
			List<Category> objects) {
		super(context, textViewResourceId, objects);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category category = getItem(position);
		View row = convertView;
		
		// A row passed back by the list is reused, and only a null convertView causes a new
		// filter_item_row to be inflated.
		if(row==null){
			LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.filter_item_row, null);
		}
		
		AQuery aq = new AQuery(row);
		
		aq.id(R.id.txt_category_title).text(category.title).typeface(Utils.getTypeFace(cxt));
		aq.id(R.id.img_category_icon).image(category.iconDrawableId);
		
		// Uses invisible rather than gone, so an unchecked row keeps the check image's space.
		if(category.isVisible){
			aq.id(R.id.img_check).visible();
		}else{
			aq.id(R.id.img_check).invisible();
		}
		
		return row;
	}
	
}
