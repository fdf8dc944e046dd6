/*
 * Shows one Post that arrives in the launching intent, and tunes the layout with three boolean
 * extras: hotel_quote, tour_quote and national_park. onCreate fills the views through AQuery and
 * hides rows whose fields are empty. It wires click handlers that start other activities with the
 * post's title and id, or hand a phone number, email or website to system intents. The favourite
 * flag is read from CacheManager at start, and each click writes it to the cache and flips the
 * field on p in memory. Comments are inflated one view per item into a container in the layout.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Comment;
import com.zalnoza.pearlguide.helpers.Post;
import com.zalnoza.pearlguide.map.MapActivity;

import java.util.ArrayList;

public class PostDetailsActivity extends PearlFragmentActivity{

	private String shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en";
	private String shareText = "Check this out! I found it using the Pearl Guide Uganda Android App.";
	
	AQuery aq;
	boolean hotelQuote;
	boolean tourQuote;
	boolean nationalPark;
	
	Post p;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.post_details_activity);
		 
		 aq = new AQuery(this);
		 
		 // Callers must put a Post under "post"; everything below reads p without a null check.
		 p = (Post) getIntent().getSerializableExtra("post");
		 hotelQuote = getIntent().getBooleanExtra("hotel_quote", false);
		 tourQuote = getIntent().getBooleanExtra("tour_quote", false);
		 nationalPark = getIntent().getBooleanExtra("national_park", false);

		 Typeface typeface = Utils.getTypeFace(this);
		 
		 // Arguments are: no memory cache, file cache on, scaled to a width of 500, and the
		 // placeholder shown while loading or on failure.
		 aq.id(R.id.img_background).image(p.thumbnailLarge, false, true, 500, R.drawable.placeholder);

		 aq.id(R.id.txt_name).text(p.title).typeface(typeface);
		 aq.id(R.id.txt_desc).text(p.content).typeface(typeface);
		 aq.id(R.id.rating).rating(p.rating);
		 
		 // Read from the cache instead of the serialized value, so the heart matches the stored
		 // favourites when the screen opens.
		 p.isFavourite = CacheManager.isFavourite(p.id, this);
		 if(p.isFavourite)
			 aq.id(R.id.btn_favourite).image(R.drawable.heart);
		 else
			 aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
		 
		 // Each contact row is hidden when its field is empty, so its click handler below can only
		 // fire with a non-empty value.
		 if(!TextUtils.isEmpty(p.locationAddress))
			 aq.id(R.id.txt_location).text(p.locationAddress).typeface(typeface);
		 else
			 aq.id(R.id.ln_location).gone();
		 
		 if(!TextUtils.isEmpty(p.telephone))
			 aq.id(R.id.txt_phone).text(p.telephone).typeface(typeface);
		 else
			 aq.id(R.id.ln_phone).gone();
		 
		 if(!TextUtils.isEmpty(p.email))
			 aq.id(R.id.txt_email).text(p.email).typeface(typeface);
		 else
			 aq.id(R.id.ln_email).gone();
		 
		 if(!TextUtils.isEmpty(p.website))
			 aq.id(R.id.txt_website).text(p.website).typeface(typeface);
		 else
			 aq.id(R.id.ln_website).gone();

		 
		 // Set even when empty; the section holding them is hidden below only when all three are
		 // empty.
		 aq.id(R.id.txt_length).text(p.length).typeface(typeface);
		 aq.id(R.id.txt_region).text(p.region).typeface(typeface);
		 aq.id(R.id.txt_fee).text(p.fee).typeface(typeface);
		 
		 // If any one of the three has a value, the details section is shown and the booking
		 // section keeps its layout default.
		 if(TextUtils.isEmpty(p.length) && TextUtils.isEmpty(p.fee) && TextUtils.isEmpty(p.region)){
			 aq.id(R.id.ln_tour_details).gone();
			 aq.id(R.id.ln_tour_booking).gone();
		 }else{
			 aq.id(R.id.ln_tour_details).visible();
		 }
		 
		 aq.id(R.id.img_share).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Utils.share(shareText + " " + p.title + " (" + shareUrl + ")", "Share with", PostDetailsActivity.this);
			 }
		 });
		 
		 aq.id(R.id.btn_favourite).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 // The cache, the icon and p.isFavourite change together, so the next click knows
				 // which way to toggle. The post is saved as its JSON string under the type
				 // "post".
				 if(p.isFavourite){
					 CacheManager.removeFavourite(PostDetailsActivity.this, p.id);
					 aq.id(R.id.btn_favourite).image(R.drawable.heart_empty);
					 p.isFavourite = false;
				 }
				 else{
					 CacheManager.saveFavourite(p.id, "post", p.jsonString, PostDetailsActivity.this);
					 aq.id(R.id.btn_favourite).image(R.drawable.heart);
					 p.isFavourite = true;
				 }
			 }
		 });
		 
		 aq.id(R.id.txt_phone).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 // ACTION_CALL dials at once without a confirmation screen, which needs the
				 // CALL_PHONE permission on the platform.
				 call(p.telephone);
			 }
		 });
		 
		 aq.id(R.id.txt_email).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 sendEmail(p.email);
			 }
		 });
		 
		 aq.id(R.id.txt_website).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 visitWebsite(p.website);
			 }
		 });
		 
		 aq.id(R.id.txt_location).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 viewOnMap();
			 }
		 });
		 
		 aq.id(R.id.btn_review).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, ReviewActivity.class);
				 i.putExtra("post_title", p.title);
				 i.putExtra("post_id", p.id);
				 startActivity(i);
			 }
		 });
		 
		 aq.id(R.id.btn_request_quote).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, RequestQuoteActivity.class);
				 i.putExtra("post_title", p.title);
				 i.putExtra("post_id", p.id);
				 // The general quote button passes hotelQuote through, while the book button below
				 // always sends false.
				 i.putExtra("hotels", hotelQuote);
				 startActivity(i);
			 }
		 });
		 
		 // Highlights, activities and itinerary all reuse HighlightsActivity and differ only in
		 // the content extra.
		 aq.id(R.id.btn_highlights).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, HighlightsActivity.class);
				 i.putExtra("title", p.title);
				 i.putExtra("content", p.highLights);
				 i.putExtra("thumbnail", p.thumbnailLarge);
				 startActivity(i);
			 }
		 });
		 
		 aq.id(R.id.btn_activities).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, HighlightsActivity.class);
				 i.putExtra("title", p.title);
				 i.putExtra("content", p.activities);
				 i.putExtra("thumbnail", p.thumbnailLarge);
				 startActivity(i);
			 }
		 });
		 
		 aq.id(R.id.btn_accomodation).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, AccomodationCategoryActivity.class);
				 // safariLodgesProvider is used without an empty check, unlike the second URL. For
				 // example, "category/lodges/" becomes
				 // "lodges/?json=1&order=ASC&orderby=title&count=100".
				 i.putExtra("url", p.safariLodgesProvider.replace("category/", "")+"?json=1&order=ASC&orderby=title&count=100");
				 if(!TextUtils.isEmpty(p.hostelCampsProvider))
				 i.putExtra("url2", p.hostelCampsProvider.replace("category/", "")+"?json=1&order=ASC&orderby=title&count=100");
				 startActivity(i);
			 }
		 });
		 
		 aq.id(R.id.btn_book).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, RequestQuoteActivity.class);
				 i.putExtra("post_title", p.title);
				 i.putExtra("post_id", p.id);
				 i.putExtra("hotels", false);
				 startActivity(i);
			 }
		 });
		 
		 aq.id(R.id.btn_itinerary).clicked(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i = new Intent(PostDetailsActivity.this, HighlightsActivity.class);
				 i.putExtra("title", p.title);
				 i.putExtra("content", p.itinerary);
				 i.putExtra("thumbnail", p.thumbnailLarge);
				 startActivity(i);
			 }
		 });
		 
		 ArrayList<Comment> comments = p.comments;
		 
		 // p.comments must be non-null; an empty list hides the whole container.
		 if(comments.size() == 0){
			 aq.id(R.id.ln_comments_container).gone();
		 }
		 else{
			 aq.id(R.id.ln_comments_container).visible();
			 
			 LinearLayout commentContainer = (LinearLayout) findViewById(R.id.ln_comments_container);
			 
			 LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
			 for(Comment c : comments){
				 // Inflated with attachToRoot false so the container supplies the layout params;
				 // the view is then added explicitly on the next lines.
				 View v = inflator.inflate(R.layout.comment_item, commentContainer, false);
				 AQuery commentQuery = new AQuery(v);
				 
				 commentQuery.id(R.id.txt_author).text(c.author).typeface(Utils.getTypeFace(this));
				 commentQuery.id(R.id.txt_comment).text(c.content).typeface(Utils.getTypeFace(this));
				 commentQuery.id(R.id.txt_date).text(c.date).typeface(Utils.getTypeFace(this));
				 
				 commentContainer.addView(v);
			 }
		 }

		 // National parks never show this section, even when a highlights title exists.
		 if(TextUtils.isEmpty(p.highlightsTitle) || nationalPark)
			 aq.id(R.id.ln_special).gone();
		 else{
			 aq.id(R.id.ln_special).visible();
			 aq.id(R.id.jt).text(p.highlightsTitle);
			 final WebView webview = aq.id(R.id.offer).getWebView();
			 WebSettings settings = webview.getSettings();
			 settings.setDefaultTextEncodingName("utf-8");

			 // Wraps the highlights HTML in a page with a fixed font size and no body margin.
			 String header = "<html><head><style type=\"text/css\">body{font-size:15px;line-height:20px;font-weight:100;padding:0;margin: 0;0}}</style></head><body>";
			 String footer = "</body></html>";
			 String content = header + p.highLights + footer;

			 // The charset is given in the MIME type so that non-ASCII text renders correctly.
			 webview.loadData(content, "text/html; charset=utf-8", "utf-8");
		 }

		// The booking section is shown only for hotel quotes.
		if(!hotelQuote)
			aq.id(R.id.booking_container).gone();

		 if(!nationalPark)
			 aq.id(R.id.ln_park_actions).gone();
		 else
			 aq.id(R.id.ln_park_actions).visible();
	}
	

	private void call(String phone) {
	    Intent intent = new Intent(Intent.ACTION_CALL);
	    intent.setData(Uri.parse("tel:" + phone));
	    startActivity(intent);
	}
	
	private void sendEmail(String address){

		 Intent intent = new Intent(Intent.ACTION_SEND);  
		 intent.setType("plain/text"); 
		 intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address }); 
		 intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referal from the Uganda Guide App");  
		  
		 // The chooser title includes the post title, so the user can see which listing the mail
		 // is for.
		 startActivity(Intent.createChooser(intent, "Send Email to " + p.title));
	  }
	
	private void visitWebsite(String url){

		if(!url.startsWith("http://") && !url.startsWith("https://"))
		   url = "http://" + url;

		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
		  
		 startActivity(intent);
	}
	
	private void viewOnMap(){
	
		Intent i = new Intent(this, MapActivity.class);
		// The whole Post is passed on, so MapActivity reads its location from the same object.
		i.putExtra("post", p);
		startActivity(i);
	}
}
