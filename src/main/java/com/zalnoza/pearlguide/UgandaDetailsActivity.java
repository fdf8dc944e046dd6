/*
 * Displays a post's large image, title and content, with a share button that sends the title plus
 * a store link as plain text.
 */
package com.zalnoza.pearlguide;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.Post;

public class UgandaDetailsActivity extends PearlFragmentActivity {

	AQuery aq;
	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Pearl Guide Uganda Android App.";
	Post p;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uganda_about);
		aq = new AQuery(this);
		aq.id(R.id.img_share).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Reads p at click time, after onCreate has set it from the intent.
				Utils.share(shareText + " " + p.title + " (" + shareUrl + ")", "Share with", UgandaDetailsActivity.this);
			}
			
		});

		p = (Post) getIntent().getSerializableExtra("post");
		// Uses the file cache only, no memory cache, a 500 pixel target width, and the placeholder
		// when loading fails.
		aq.id(R.id.imagebck).image(p.thumbnailLarge,false, true, 500, R.drawable.placeholder);
		aq.id(R.id.name).text(p.title).typeface(Utils.getTypeFace(this));
		aq.id(R.id.desc).text(p.content).typeface(Utils.getTypeFace(this));
	}
}
