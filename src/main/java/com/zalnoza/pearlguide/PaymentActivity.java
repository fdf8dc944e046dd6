/*
 * Loads a payment page in a WebView, built from the fee, description and post details in the
 * intent and the user's name, phone and email stored in private shared preferences. On each resume
 * it reads those stored details; if any is empty it finishes and hands the same intent to
 * UserDetailsActivity, otherwise it builds the query URL and loads it. The activity closes itself
 * when the page navigates to the completion URL or when the user dismisses a load error.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentActivity extends PearlFragmentActivity 
{	
	private LinearLayout progressContainer;
	
	private static final String PREFS_NAME = "user_payment_info";
	/**
	 * Shared by the static getters below, each of which reassigns it from the context it is given
	 * before reading.
	 */
	private static SharedPreferences preferences;
	
	private String PAYMENTS_IFRAME_URL = "https://thepearlguide.co.ug/pesapal";
	
	private String firstName,lastName,phone,email;
	
	private final String COMPLETION_URL = "https://thepearlguide.co.ug/pesapal/complete.php";	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payments_activity);		
		
		progressContainer = (LinearLayout)findViewById(R.id.prog);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		progressContainer.setVisibility(View.VISIBLE);
		
		preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		
		firstName = getFirstName(getApplicationContext());
		lastName = getLastName(getApplicationContext());
		phone = getPhoneNumber(getApplicationContext());
		email = getEmail(getApplicationContext());
		
		// An empty string is the default each getter returns when its key was never saved.
		if(firstName.length() == 0 || lastName.length() == 0 || phone.length() == 0 || email.length() == 0)
		{
			//Couldn't get user details. Go back and re-enter them
			finish();
			
			// Reusing this intent keeps the fee, desc, post_id and post_type extras so the payment
			// can resume after the details are entered.
			Intent payments = getIntent();
			payments.setClass(getApplicationContext(),UserDetailsActivity.class);
			startActivity(payments);
		}
		else
		{
			//Go ahead and load the payments gateway
			initializePaymentsGateway();
		}
		
	}
		
	@SuppressLint("SetJavaScriptEnabled")
	private void initializePaymentsGateway()
	{
		WebView webview = (WebView)findViewById(R.id.payments_webview);
		
		webview.setWebViewClient(new WebViewClient()
		{		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				// Returning false lets the WebView load the URL itself; only the completion URL,
				// matched ignoring case, is intercepted and closes the activity.
				boolean handled = false;
				
				if (url.equalsIgnoreCase(COMPLETION_URL)) 
				{
					finish();
					handled = true;
				}
				
		        return handled;		        
			}
			
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				// Fires for each finished page; hiding an already hidden view has no further
				// effect.
				progressContainer.setVisibility(View.GONE);
			}
		});
		
		webview.getSettings().setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		
		String fee,desc,postType,postId;
		
		try
		{
			// Same filter as MoviesDetails uses, so "20,000" becomes "20000"; a missing fee extra
			// throws here and is reported by the catch below.
			fee = intent.getExtras().getString("fee").replaceAll("[^\\d.]", "");
			desc = intent.getExtras().getString("desc");
			desc = "1 Ticket: " + desc;
			postType = intent.getExtras().getString("post_type");
			postId = intent.getExtras().getString("post_id");
			
			if(fee.length() == 0)
			{
				//Error: invalid fee data
				showLoadError("We have encountered an error while loading the payments gateway. Please try again later");
			}
			else
			{					
				// For example, fee 20000 gives "?amount=20000&desc=1+Ticket%3A+..." with each text
				// value URL-encoded; the amount goes in unencoded since it holds only digits and
				// dots.
				PAYMENTS_IFRAME_URL += "?amount=" + fee;
				PAYMENTS_IFRAME_URL += "&desc=" + encode(desc);
				PAYMENTS_IFRAME_URL += "&first_name=" + encode(firstName);
				PAYMENTS_IFRAME_URL += "&last_name=" + encode(lastName);
				PAYMENTS_IFRAME_URL += "&email=" + encode(email);
				PAYMENTS_IFRAME_URL += "&phone=" + encode(phone);
				PAYMENTS_IFRAME_URL += "&post_id=" + encode(postId);
				PAYMENTS_IFRAME_URL += "&post_type=" + encode(postType);
				PAYMENTS_IFRAME_URL += "&mobile=1";
								
				Utils.log("Url -> " + PAYMENTS_IFRAME_URL);
				
				webview.loadUrl(PAYMENTS_IFRAME_URL);
				
				
			}
		}
		catch(Exception ex)
		{
			Utils.log("Exception loading payments gateway: " + ex.getMessage());
			showLoadError("We have encountered an error while loading the payments gateway. Please try again later");
		}
		
		
	}
	
	//Escapes a query parameter value; null is sent as "null"
	private static String encode(String value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
			
	private void showLoadError(String msg)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Error");            
        builder.setMessage(msg);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				finish();				
			}
		});
                       
        builder.create().show();	
	}
	
	/**
	 * Reads one saved field from the user_payment_info preferences, returning an empty string if
	 * it was never stored; the three getters below differ only in key.
	 */
	public static String getFirstName(Context cxt)
	{
		preferences = cxt.getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		return preferences.getString("first_name", "");	
	}
	
	public static String getLastName(Context cxt)
	{
		preferences = cxt.getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		return preferences.getString("last_name", "");	
	}
	
	public static String getPhoneNumber(Context cxt)
	{
		preferences = cxt.getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		return preferences.getString("user_phone", "");	
	}
	
	public static String getEmail(Context cxt)
	{
		preferences = cxt.getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		return preferences.getString("user_email", "");	
	}
	
}
