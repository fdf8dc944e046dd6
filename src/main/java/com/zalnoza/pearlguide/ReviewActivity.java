/*
 * Collects a name, an email, review text and a star rating for one post and sends them as a GET
 * request through AQuery. The post id and title come from the launching Intent. Fields are checked
 * when they lose focus, and validateInfo checks them again when submit is pressed. postReview
 * builds the URL and sends it. Any JSON reply closes the screen with a toast; a missing reply
 * shows an error and keeps the form filled.
 */
package com.zalnoza.pearlguide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class ReviewActivity extends PearlGuideActivity {
	AQuery aq;
	/**
	 * postId is appended straight after this base, so it must stay the first parameter.
	 */
	String url = "https://travelportal.example/api/respond/submit_comment/?post_id=";
	String postId = "";
	String postTitle = "";

	/**
	 * Created in the submit handler before postReview, and dismissed in both callback paths.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_review_activity);

		aq = new AQuery(this);

		Intent i = getIntent();
		postId = i.getStringExtra("post_id");
		postTitle = i.getStringExtra("post_title");


		aq.id(R.id.textView2).text("Submit a review for " + postTitle);
		
		 // The name and review checks share the 3-character minimum used by validateInfo, so the
		 // inline errors agree with the submit result.
		 aq.id(R.id.txt_name).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText e = ((EditText)v);
							
					if(!hasFocus){
					if(e.getText().length() < 3)
						e.setError("Should be 3 or more charatcers");
					else
						e.setError(null);}
				}
			});

		 aq.id(R.id.txt_review).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText e = ((EditText)v);
							
					if(!hasFocus){
					if(e.getText().length() < 3)
						e.setError("Should be 3 or more charatcers");
					else
						e.setError(null);}
				}
			});
		 

		 aq.id(R.id.txt_email).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText e = ((EditText)v);
							
					if(!hasFocus){
					String email = e.getText().toString();
					
					if(email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
						e.setError("Invalid email address");
					else
						e.setError(null);}
				}
			});

		aq.id(R.id.btn_submit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog must exist before postReview runs because the callback dismisses it
				// in every case.
				if(validateInfo()) //Hide the error message
				{
					aq.id(R.id.txt_error).gone();						
					dialog = ProgressDialog.show(ReviewActivity.this, "", "Please wait...");
					postReview();					
				}
				else
					aq.id(R.id.txt_error).text("Please correct the errors and submit").visible();

			}
		});

	}
	
	/**
	 * Checks name, then review, then email, and stops at the first failure. Only that field is
	 * marked, and true means all three passed.
	 */
	private boolean validateInfo(){
		
		boolean ok = true;
		String name = aq.id(R.id.txt_name).getText().toString();
		String review = aq.id(R.id.txt_review).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();		
		
		if(name.length() < 3)
		{
			ok = false;
			((EditText) findViewById(R.id.txt_name)).setError("Should be 3 or more charatcers");
			
			return ok;
		}
		
		if(review.length() < 3)
		{
			ok = false;
			((EditText) findViewById(R.id.txt_review)).setError("Should be 3 or more charatcers");
		
			return ok;
		}
		
		if(email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
		{
			ok = false;
			((EditText) findViewById(R.id.txt_email)).setError("Invalid email address");
			
			return ok;
		}
		
		return ok;
	}

	private void postReview(){

		String name = aq.id(R.id.txt_name).getText().toString();
		String review = aq.id(R.id.txt_review).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();	
		
		// The rating is a float from the RatingBar. Appending it uses float-to-string conversion,
		// so 4 stars is sent as "4.0" and 3.5 stars as "3.5".
		float rating = aq.id(R.id.rtn_rating).getRatingBar().getRating();
		
		// Free-text values are encoded so they cannot break or add query parameters
		String u = url+postId;
		u += "&name=" + Uri.encode(name);
		u += "&email=" + Uri.encode(email);
		u += "&rating=" + rating;
		u += "&content=" + Uri.encode(review);		

		// json is null when the request or the JSON parsing fails; that is the only sign of
		// failure checked here.
		aq.ajax(u, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				// Any JSON object counts as success; the reply's fields are not read.
				if(json != null){
					
					runOnUiThread(
							new Runnable() {					
								@Override
								public void run() {
									Toast.makeText(ReviewActivity.this, "Review posted", Toast.LENGTH_LONG).show();
								}
							}
							);					
					dialog.dismiss();
					finish();
				}
				else
				{
					
					// On failure the form stays filled, so a retry only needs another submit.
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									aq.id(R.id.txt_error).text("Error! Please check your intenet connection and try again.").visible();
								}
							});
				}

			}

		});
	}
}
