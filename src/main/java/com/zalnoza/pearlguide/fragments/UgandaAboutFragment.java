/*
 * Shows one "about" post, whose address may come from the app settings, by first rendering a
 * cached copy if there is one and then always requesting fresh data from the network. fetchData,
 * ajaxCallback, loadView and showError share the initialized flag. Once a render succeeds, later
 * network replies only refresh the cache, so the screen keeps showing the cached version until the
 * next fetch. The share button reads the post that loadView stores in p.
 */
package com.zalnoza.pearlguide.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import org.json.JSONException;
import org.json.JSONObject;

public class UgandaAboutFragment extends SherlockFragment {

    /**
     * Default post address, replaced in onCreateView when the settings carry "content_post_url";
     * it is also the cache key.
     */
    private String
            url = "http://travelguide.example/welcome-to-uganda-mobile-app/why-uganda/?json=1";

    private String
            shareUrl = "https://play.google.com/store/apps/details?id=com.zalnoza.pearlguide&hl=en",
            shareText = "Check this out! I found it using the Pearl Guide Uganda Android App."
            ;
    AQuery aq;
	boolean initialized = false;
    Post p;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Utils.log("Inside Uganda about frgament");
    View view = inflater.inflate(R.layout.uganda_layout, container, false);
    // Keeps this instance, and with it url and p, across configuration changes instead of
    // recreating the fragment.
    setRetainInstance(true);

    try {
        JSONObject settings = Utils.getAppSettings(getActivity());
        Utils.log("Setting from prefs -> " + settings);
        if (settings != null) {
            // getString throws JSONException when the key is absent, so the catch below logs it
            // and the default url stays.
            url = settings.getString("content_post_url");
        }

    } catch (JSONException ex) {
        Utils.log("Error loading settings -> " + ex.getMessage());
    }

    Utils.log("Url -> " +url);

    aq = new AQuery(view);

    fetchData();

    aq.id(R.id.img_share).clicked(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
               // The message is shareText, the post title and the store link in parentheses, e.g.
               // "Check this out! ... App. <title> (<store link>)"; p is filled in by loadView.
               Utils.share(shareText + " "+p.title + " ("+shareUrl+")", "Share with", getActivity());
        }
    });

    aq.id(R.id.img_retry).clicked(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            fetchData();
        }
    });

    return view;
}

private void fetchData() {
    aq.id(R.id.layoutContainer).gone();
    // The progress view is looked up in the activity's layout rather than the fragment's inflated
    // view, hence a separate AQuery on the activity.
    new AQuery(getActivity()).id(R.id.prog).visible();

    String cache = CacheManager.getDbCache(url, getActivity());

    if (cache == null) {
        // With nothing cached, clearing the flag lets the network reply render the screen.
        initialized = false;
    } else {
        try {
            loadView(new JSONObject(cache));
        } catch (Exception ex) {
            Utils.log("Error loading view");
            showError();
        }
    }
    // AQuery invokes the named method by reflection, so ajaxCallback must stay public with exactly
    // this parameter list.
    aq.ajax(url, JSONObject.class, this, "ajaxCallback");
}

public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
    Utils.log("ajaxCallback");
    if (json != null) {
        // The url passed back is the requested one, so the reply is stored under the same key
        // fetchData reads.
        CacheManager.saveDbCache(url, json.toString(), getActivity());
        // If the cache was already rendered, the new data is only saved and shows up on the next
        // fetch.
        if (!initialized) {
            loadView(json);
        }

    } else {
        if (!initialized) {
            showError();
        }
    }
}

/**
 * Content is made visible before parsing, so a parse failure lets showError swap it back for the
 * error panel; initialized is set only after every field is bound.
 */
public void loadView(JSONObject data) {

    try {
        aq.id(R.id.layoutContainer).visible();
        new AQuery(getActivity()).id(R.id.prog).gone();
        aq.id(R.id.rlt_error_container).gone();
        aq.id(R.id.scroll).visible();
        aq.id(R.id.imagebck).visible();

        p = new Post(data.getJSONObject("post"), getActivity());
        // Loads the large thumbnail without memory caching, with file caching, at a 500 pixel
        // target width, falling back to the placeholder drawable.
        aq.id(R.id.imagebck).image(p.thumbnailLarge, false, true, 500, R.drawable.placeholder);
        aq.id(R.id.name).text(p.title).typeface(Utils.getTypeFace(getActivity()));
        aq.id(R.id.desc).text(p.content).typeface(Utils.getTypeFace(getActivity()));

        initialized = true;

    } catch (Exception ex) {
        Utils.log("Error loading View");
        showError();
    }
}

public void showError() {
    new AQuery(getActivity()).id(R.id.prog).gone();
    aq.id(R.id.layoutContainer).visible();
    aq.id(R.id.rlt_error_container).visible();
    aq.id(R.id.imagebck).gone();
    aq.id(R.id.scroll).gone();
}

@Override
public void onResume() {
    // The font tag colors the title white; the cast needs the host to be a
    // SherlockFragmentActivity.
    super.onResume();
    ((SherlockFragmentActivity) getActivity()).getSupportActionBar()
            .setTitle(Html.fromHtml("<font color='#ffffff'>ABOUT UGANDA</font>"));
}
}
