/*
 * Collects first name, last name, phone and email before payment, prefilled with values that
 * PaymentActivity returns. Each field is checked when it loses focus, and all fields are checked
 * again on submit. When they pass, the values go to the "user_payment_info" preferences, and the
 * activity hands its own intent, with its extras, on to PaymentActivity.
 */
package com.zalnoza.pearlguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;

public class UserDetailsActivity extends PearlFragmentActivity{
	AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_details_activity);
		aq = new AQuery(this);
		setDefaultValues();
		aq.id(R.id.txt_first_name).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText e = (EditText) v;
				if (!hasFocus){
					// Names need at least 3 characters, so "Al" is flagged and "Ali" clears the
					// error.
					if(e.getText().length() < 3)
						e.setError("Should be 3 or more charatcers");
					else
						e.setError(null);						
				}
			}
		});
		
		aq.id(R.id.txt_last_name).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText e = (EditText) v;
				if (!hasFocus){
					if(e.getText().length() < 3)
						e.setError("Should be 3 or more charatcers");
					else
						e.setError(null);						
				}
			}
		});
		
		aq.id(R.id.txt_phone).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText e = (EditText) v;
				if (!hasFocus){
					// The check is on length only, so any 10 or more characters pass.
					if(e.getText().length() < 10)
						e.setError("Invalid phone number");
				}
			}
		});
		
		aq.id(R.id.txt_email).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText e = (EditText) v;
				if (!hasFocus){
					String email = e.getText().toString();
					// An empty field is caught before the pattern is tried.
					if(email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
						e.setError("Invalid email address");
					else e.setError(null);
				}
			}
		});
				
		aq.id(R.id.btn_submit).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(validateInfo()){
					saveDetails();
					// finish only marks this screen for closing, so the startActivity below still
					// runs.
					finish();
					Intent intent = getIntent();
					// Reusing getIntent keeps the extras this screen was started with for
					// PaymentActivity.
					intent.setClass(getApplicationContext(), PaymentActivity.class);
					startActivity(intent);
				}				
			}
		});
	}

	private boolean validateInfo(){
		String firstName = aq.id(R.id.txt_first_name).getText().toString();
		String lastName = aq.id(R.id.txt_last_name).getText().toString();
		String phone = aq.id(R.id.txt_phone).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();
		boolean valid = true;
		// The else-if chain stops at the first failing field, so only that field gets an error.
		// For example, a short first name together with a bad email flags just the first name.
		if(firstName.length() < 3) {
			((EditText)findViewById(R.id.txt_first_name)).setError("Should be 3 or more charatcers");
			valid = false;
		}
		else if(lastName.length() < 3){
			((EditText)findViewById(R.id.txt_last_name)).setError("Should be 3 or more charatcers");
			valid = false;
		}
		
		else if(phone.length() < 10){
			((EditText)findViewById(R.id.txt_phone)).setError("Invalid phone number");
			valid = false;
		}
		else if(email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
			((EditText)findViewById(R.id.txt_email)).setError("Invalid email address");
			valid = false;
		}
		return valid;
	}
	
	private void saveDetails(){
		String firstName = aq.id(R.id.txt_first_name).getText().toString();
		String lastName = aq.id(R.id.txt_last_name).getText().toString();
		String phone = aq.id(R.id.txt_phone).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();
		SharedPreferences preferences = getSharedPreferences("user_payment_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("first_name", firstName);
		editor.putString("last_name", lastName);
		editor.putString("user_phone", phone);
		editor.putString("user_email", email);
		// commit writes synchronously, before the screen closes.
		editor.commit();
	}
	
	private void setDefaultValues() {		
		// Each field is filled from a PaymentActivity getter given the application context.
		aq.id(R.id.txt_first_name).text(PaymentActivity.getFirstName(getApplicationContext()));
		aq.id(R.id.txt_last_name).text(PaymentActivity.getLastName(getApplicationContext()));
		aq.id(R.id.txt_phone).text(PaymentActivity.getPhoneNumber(getApplicationContext()));
		aq.id(R.id.txt_email).text(PaymentActivity.getEmail(getApplicationContext()));
	}
}
