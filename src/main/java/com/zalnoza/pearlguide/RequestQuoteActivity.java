/*
 * Shows a booking form for one post and sends it to the server as a single GET request. onCreate
 * reads the post id, title and hotels flag from the launching Intent, picks the form id and sets
 * up the date and room rows. Each field is checked when it loses focus, and validateInfo checks
 * them all again on submit. postForm then builds the query string and sends it through AQuery. On
 * any JSON reply it shows a toast and closes the screen; with no reply it shows an error and keeps
 * the entered data. The check-in and check-out values are held in from and to, which start at
 * today and are changed only by the two date pickers.
 */
package com.zalnoza.pearlguide;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class RequestQuoteActivity extends PearlGuideActivity {
	/**
	 * One AQuery is bound to this activity and is shared by onCreate, the validators, postForm and
	 * the date pickers to look up views.
	 */
	AQuery aq;
	DateFormat dateFormat;
	/**
	 * formId is appended to this value directly, so the base must end with the form_id parameter.
	 */
	String url = "https://travelportal.example/api/forms/post_form/?form_id=";
	String postId = "";
	String postTitle = "";
	/**
	 * Dates are held as "day,month,year" with a 1-based month; for example, DAY_OF_MONTH 5 with
	 * MONTH 2 gives "5,3," followed by the year.
	 */
	String from,to;
	boolean hotels = false;
	int formId = 0;

	/**
	 * postForm's callback dismisses this dialog, so it must be assigned before postForm runs.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_quote_activity);

		aq = new AQuery(this);

		Intent i = getIntent();
		postId = i.getStringExtra("post_id");
		postTitle = i.getStringExtra("post_title");
		hotels = i.getBooleanExtra("hotels", false);
		// When hotels is true the form id is 6, otherwise 9; the value only ever reaches the
		// request URL.
		formId = hotels ? 6 : 9 ;

		dateFormat = DateFormat.getDateInstance();

		Calendar c = new GregorianCalendar();

		aq.id(R.id.btn_date_to).text(dateFormat.format(new Date(c.getTimeInMillis())));
		aq.id(R.id.btn_date_from).text(dateFormat.format(new Date(c.getTimeInMillis())));
		// Both dates start as today, so the request always carries values even if neither picker
		// is opened. The +1 is needed because Calendar.MONTH counts from zero.
		to = from = c.get(Calendar.DAY_OF_MONTH) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.YEAR);

		String desc = "Make a reservation for " + postTitle;

		if(!hotels)
			desc = "Book a tour: " + postTitle;

		// Tour bookings hide the date and room rows, but postForm still sends from, to and the
		// room counts (today's date and "0" when empty).
		if(!hotels){
			aq.id(R.id.rlt_dates_from).gone();
			aq.id(R.id.rlt_dates_to).gone();
			aq.id(R.id.rlt_rooms).gone();
		}

		aq.id(R.id.txt_desc).text(desc);

		 // These blur checks use the same rules as validateInfo, so the inline errors match the
		 // result of pressing submit.
		 aq.id(R.id.txt_first_name).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

		 aq.id(R.id.txt_last_name).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
		
		aq.id(R.id.btn_date_from).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFromDatePicker();
			}
		});

		aq.id(R.id.btn_date_to).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToDatePicker();
			}
		});

		// The progress dialog is shown before postForm is called because both callback paths
		// dismiss it.
		aq.id(R.id.btn_submit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(validateInfo()) //Hide the error message
				{
					aq.id(R.id.txt_error).gone();						
					dialog = ProgressDialog.show(RequestQuoteActivity.this, "", "Please wait...");
					postForm();					
				}
				else
					aq.id(R.id.txt_error).text("Please correct the errors and submit").visible();

			}
		});

	}
	
	/**
	 * Returns at the first failing field in the order first name, last name, email. Because of
	 * this, only one field gets an error per submit, and true is returned only when all three
	 * pass.
	 */
	private boolean validateInfo(){
		
		boolean ok = true;
		String firstname = aq.id(R.id.txt_first_name).getText().toString();
		String lastname = aq.id(R.id.txt_last_name).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();		
		
		if(firstname.length() < 3)
		{
			ok = false;
			((EditText) findViewById(R.id.txt_first_name)).setError("Should be 3 or more charatcers");
			
			return ok;
		}
		
		if(lastname.length() < 3)
		{
			ok = false;
			((EditText) findViewById(R.id.txt_last_name)).setError("Should be 3 or more charatcers");
		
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

	/**
	 * Collects every field into one query string; phone and comments may be empty.
	 */
	private void postForm(){

		String firstname = aq.id(R.id.txt_first_name).getText().toString();
		String lastname = aq.id(R.id.txt_last_name).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();
		String phone = aq.id(R.id.txt_phone).getText().toString();
		String adults = aq.id(R.id.txt_adults).getText().toString();
		// Empty count fields are sent as "0", so the server always gets a number string for
		// adults, children, infants and both room types.
		if(TextUtils.isEmpty(adults))
			adults = "0";
		String children = aq.id(R.id.txt_children).getText().toString();
		if(TextUtils.isEmpty(children))
			children = "0";
		String infants = aq.id(R.id.txt_infants).getText().toString();
		if(TextUtils.isEmpty(infants))
			infants = "0";
		String superior = aq.id(R.id.txt_superior).getText().toString();
		if(TextUtils.isEmpty(superior))
			superior = "0";
		String standard = aq.id(R.id.txt_standard).getText().toString();
		if(TextUtils.isEmpty(standard))
			standard = "0";
		String comments = aq.id(R.id.txt_comments).getText().toString();
		
		// Free-text values are encoded so they cannot break or add query parameters
		String u = url+formId;
		u += "&post_id=" + postId;
		u += "&post_title=" + Uri.encode(postTitle);
		u += "&first_name=" + Uri.encode(firstname);
		u += "&last_name=" + Uri.encode(lastname);
		u += "&email=" + Uri.encode(email);
		u += "&telephone=" + Uri.encode(phone);
		// from and to hold only digits and commas, so they are appended without encoding.
		u += "&checkin=" + from;
		u += "&checkout=" + to;
		u += "&adults=" + Uri.encode(adults);
		u += "&children=" + Uri.encode(children);
		u += "&infants=" + Uri.encode(infants);
		u += "&standard_room=" + Uri.encode(standard);
		u += "&superior_room=" + Uri.encode(superior);
		u += "&comments=" + Uri.encode(comments);
		Utils.log("Posting: " + u);

		// AQuery parses the response as a JSONObject; json is null when the request or the parsing
		// fails.
		aq.ajax(u, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				// Any non-null JSON counts as success; its content is not checked.
				if(json != null){
					Utils.log("JSON result: " + json.toString());
					runOnUiThread(
							new Runnable() {					
								@Override
								public void run() {
									Toast.makeText(RequestQuoteActivity.this, "Rerservation made", Toast.LENGTH_LONG).show();
								}
							}
							);					
					dialog.dismiss();
					finish();
				}
				else
				{
					Utils.log("Error posting form");
					// The failure path keeps the activity open with its fields filled, so pressing
					// submit again creates a new dialog and retries.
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



	/**
	 * The picker always opens on today rather than on the current from value. Choosing a date
	 * rewrites from and the button label.
	 */
	private void showFromDatePicker() {
		final Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int day) {
				// The picker gives a zero-based month, the same as GregorianCalendar expects, so
				// it is passed straight through; +1 is added only when formatting.
				Calendar c = new GregorianCalendar(year, month, day);
				from = c.get(Calendar.DAY_OF_MONTH) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.YEAR);
				aq.id(R.id.btn_date_from).text(dateFormat.format(new Date(c.getTimeInMillis())));
			}
		}, year, month, day).show();

	}

	/**
	 * This mirrors showFromDatePicker but updates to and its button. It does not compare the
	 * result with from.
	 */
	private void showToDatePicker() {
		final Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int day) {
				Calendar c = new GregorianCalendar(year, month, day);
				to = c.get(Calendar.DAY_OF_MONTH) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.YEAR);
				aq.id(R.id.btn_date_to).text(dateFormat.format(new Date(c.getTimeInMillis())));
			}
		}, year, month, day).show();

	}
}
