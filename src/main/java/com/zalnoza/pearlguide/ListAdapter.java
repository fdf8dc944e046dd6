/*
 * Wraps an array of strings in a list adapter whose rows take the typeface Utils.getTypeFace
 * returns.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row per name, each shown in the app's font.
 */
public class ListAdapter extends ArrayAdapter<String> {

	public ListAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates the row from the given resource or reuses convertView and fills
		// in the string, so the cast needs the resource's root to be a TextView. The typeface is
		// set again on every call, so recycled rows get it too.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setTypeface(Utils.getTypeFace(getContext()));
		return row;
	}
}
