/*
 * Displays a title, text and image handed over in the intent extras "title", "content" and
 * "thumbnail", with a share button; nothing is fetched.
 */
package com.zalnoza.pearlguide;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;

public class HighlightsActivity extends PearlFragmentActivity {

	AQuery aq;
	String title;
	String thumbnailUrl;
	String content;

	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Pearl Guide Uganda Android App.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uganda_layout);

		aq = new AQuery(this);

		// The layout also holds a spinner and an error panel, so those are hidden at once and the
		// content is shown directly.
		aq.id(R.id.layoutContainer).visible();
		aq.id(R.id.prog).gone();
		aq.id(R.id.rlt_error_container).gone();
		aq.id(R.id.scroll).visible();

		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		thumbnailUrl = getIntent().getStringExtra("thumbnail");

		// The thumbnail URL is loaded with AQuery's defaults, without a placeholder.
		aq.id(R.id.imagebck).image(thumbnailUrl);
		aq.id(R.id.name).text(title).typeface(Utils.getTypeFace(this));
		aq.id(R.id.desc).text(content).typeface(Utils.getTypeFace(this));

		aq.id(R.id.img_share).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.share(shareText + " " + title + " (" + shareUrl + ")", "Share with", HighlightsActivity.this);
			}
		});
	}

}
