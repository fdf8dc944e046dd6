/*
 * Feedback screen that checks three text fields and sends them as query parameters of a GET to the
 * forms endpoint. The submit handler runs validateInfo, which marks only the first bad field with
 * an error. Only when that passes does it hide txt_error and call postFeedback. postFeedback
 * builds the URL and sends it through AQuery, whose callback reports the outcome with a toast or
 * in txt_error. The AQuery instance made in onCreateView is shared by all three steps.
 */
package com.zalnoza.pearlguide.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.R;

import org.json.JSONObject;

/**
 * Feedback form: name, email and message, checked with the review form's rules and sent to the
 * forms API.
 */
public class FeedbackFragment extends SherlockFragment {
	/**
	 * Bound to the inflated layout, so aq.id(...) finds views inside this fragment only; null
	 * until onCreateView runs.
	 */
	AQuery aq;
	String url = "https://travelportal.example/api/forms/post_form/?form_id=";
	/**
	 * Appended to url, so the request goes to form 1.
	 */
	int formId = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.feedback, container, false);
		// Created before the click listener, which uses it.
		aq = new AQuery(v);

		aq.id(R.id.btn_submit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInfo()) {
					aq.id(R.id.txt_error).gone();
					postFeedback();
				}
				else
					aq.id(R.id.txt_error).text("Please correct the errors and submit").visible();
			}
		});
		return v;
	}

	/**
	 * Checks run in the order name, message, email, and stop at the first failure. For example, a
	 * two-letter name with a bad email flags only the name; the email error appears on the next
	 * submit.
	 */
	private boolean validateInfo() {
		String name = aq.id(R.id.txt_name).getText().toString();
		String email = aq.id(R.id.txt_email).getText().toString();
		String message = aq.id(R.id.txt_comments).getText().toString();

		if (name.length() < 3) {
			aq.id(R.id.txt_name).getEditText().setError("Should be 3 or more charatcers");
			return false;
		}
		if (message.length() < 3) {
			aq.id(R.id.txt_comments).getEditText().setError("Should be 3 or more charatcers");
			return false;
		}
		// The address must match the platform's email pattern.
		if (email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			aq.id(R.id.txt_email).getEditText().setError("Invalid email address");
			return false;
		}
		return true;
	}

	private void postFeedback() {
		// Each value is URI-encoded, so spaces or & in a message can't split the query.
		String u = url + formId;
		u += "&name=" + Uri.encode(aq.id(R.id.txt_name).getText().toString());
		u += "&email=" + Uri.encode(aq.id(R.id.txt_email).getText().toString());
		u += "&message=" + Uri.encode(aq.id(R.id.txt_comments).getText().toString());

		aq.ajax(u, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// AQuery passes a null object when no JSON came back, so any non-null answer
				// counts as sent, whatever its content. Fields are left filled after success.
				if (json != null) {
					Toast.makeText(getActivity(), "Feedback sent", Toast.LENGTH_LONG).show();
				}
				else
					aq.id(R.id.txt_error).text("Error! Please check your intenet connection and try again.").visible();
			}
		});
	}
}
