/*
 * Lists posts from a feed address, which the app settings may override, and opens
 * PostDetailsActivity for a tapped item. fetchData renders cached JSON at once if present and
 * always requests fresh data. ajaxCallback stores the reply and renders it only while initialized
 * is still false, so a list shown from the cache stays until the next fetch or retry. loadView
 * builds a new adapter from the "posts" array each time it succeeds.
 */
package com.zalnoza.pearlguide.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalnoza.pearlguide.DefaultAdapter;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONObject;

public class UgandaListFragment extends SherlockFragment {

	/**
	 * Default list address, replaced by the settings key "list_url"; any failure reading the
	 * settings is swallowed and this value stays.
	 */
	private String
        url = "http://travelguide.example/welcome-to-uganda-mobile-app/?json=1&orderby=title&order=asc";

    private ListView listView;
    private DefaultAdapter adapter;
    private ArrayList<Post> posts;

    AQuery aq;
	boolean initialized = false;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.list_fragment, container, false);
    setRetainInstance(true);

    try{
        JSONObject settings = Utils.getAppSettings(getActivity());
        if(settings != null){
            url = settings.getString("list_url");
        }
    }catch(Exception ex){}

    aq = new AQuery(view);
    listView = (ListView) view.findViewById(R.id.lst_items);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
            // The adapter is read from the clicked list, so it is the one most recently set by
            // loadView.
            DefaultAdapter adapter = (DefaultAdapter) listView.getAdapter();
            Post p = adapter.getItem(pos);
            final Intent i = new Intent(getActivity(), PostDetailsActivity.class);
            // The post travels as an intent extra, which compiles only because Post is
            // Serializable or Parcelable.
            i.putExtra("post", p);
            startActivity(i);
        }
    });

    fetchData();

    aq.id(R.id.img_retry).clicked(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            fetchData();
        }
    });
    return view;
}

private void fetchData() {

    new AQuery(getActivity()).id(R.id.prog).visible();
    aq.id(R.id.rlt_error_container).gone();

    // The count parameter goes into both the cache key and the request; the default address
    // becomes "...order=asc&count=100", so a list cached under the bare address would not be
    // found.
    String url_to_load = url + "&count=100";
    String cache = CacheManager.getDbCache(url_to_load, getActivity());

    // No cache means nothing is shown yet, so the network reply must render the list.
    if (cache == null) {
        initialized = false;
    } else {
        try {
            loadView(new JSONObject(cache));
        } catch (Exception ex) {
            Utils.log("Error loading view");
            showError();
        }
    }
    // AQuery calls ajaxCallback by name via reflection, so its name and signature must not change.
    aq.ajax(url_to_load, JSONObject.class, this, "ajaxCallback");
}

public void ajaxCallback(String url, JSONObject json, AjaxStatus status) {
    Utils.log("ajaxCallback");
    if (json != null) {
        // url here is url_to_load, matching the key fetchData reads.
        CacheManager.saveDbCache(url, json.toString(), getActivity());
        if (!initialized) {
            loadView(json);
        }

    } else {
        if (!initialized) {
            showError();
        }
    }
}
public void loadView(JSONObject data) {
    Utils.log("loadView");

    try {
        new AQuery(getActivity()).id(R.id.prog).gone();
        aq.id(R.id.rlt_error_container).gone();
        aq.id(R.id.lst_items).visible();

        // A missing "posts" array throws, which sends control to showError with initialized
        // unchanged.
        posts = Utils.getPosts(data.getJSONArray("posts"), getActivity());
        adapter = new DefaultAdapter(getActivity(), R.layout.default_list_item, posts);
        listView.setAdapter(adapter);

        initialized = true;

    } catch (Exception ex) {
        Utils.log("Error loading View: " + ex.getMessage());
        showError();
    }
}

/**
 * Leaves initialized as it is, so a later successful reply can still render only if no earlier
 * load succeeded.
 */
public void showError() {
    aq.id(R.id.rlt_error_container).visible();
    aq.id(R.id.lst_items).gone();
    new AQuery(getActivity()).id(R.id.prog).gone();
}
}
