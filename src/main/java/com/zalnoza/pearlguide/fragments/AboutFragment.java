package com.zalnoza.pearlguide.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.Post;

/**
 * Shows the post handed to the hosting activity under the "post" intent extra. That extra must be
 * present, since its fields are read with no null check.
 */
public class AboutFragment extends SherlockFragment {
	AQuery aq;
	Post p;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about_layout, container, false);

		aq = new AQuery(v);

		p = (Post) getActivity().getIntent().getSerializableExtra("post");

		Typeface tf = Utils.getTypeFace(getActivity());

		aq.id(R.id.txt_title).text(p.title).typeface(tf);
		aq.id(R.id.txt_desc).text(p.content).typeface(tf);

		aq.id(R.id.imagebck).image(p.thumbnailLarge, false, true, 500,
				R.drawable.placeholder);

		// The progress view belongs to the activity layout
		new AQuery(getActivity()).id(R.id.prog).gone();
		return v;

	}

	/**
	 * When the view goes, the tab bar fragment its layout added at R.id.tab_fragment is removed from
	 * the fragment manager as well.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		TabsFragments f = (TabsFragments) getFragmentManager()
				.findFragmentById(R.id.tab_fragment);
		if (f != null)
			getFragmentManager().beginTransaction().remove(f).commit();
	}

}
