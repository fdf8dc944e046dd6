/*
 * Shows the places map in two modes, chosen by whether the activity's intent carries a "post".
 * With a post, the map zooms to that one place and pins it, and tapping its info window closes the
 * activity. Without one, the fragment offers a Filter menu and builds the category list. It then
 * redraws markers from the static posts list or, on first load, runs GetPlacesTask to fill posts
 * page by page. posts and markers are parallel lists, so the marker at index i belongs to the post
 * at index i; info-window clicks and refreshMarkers both rely on this.
 */
package com.zalnoza.pearlguide.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalnoza.pearlguide.PostDetailsActivity;
import com.zalnoza.pearlguide.R;
import com.zalnoza.pearlguide.Utils;
import com.zalnoza.pearlguide.helpers.CacheManager;
import com.zalnoza.pearlguide.helpers.Category;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesMapFragment extends SherlockMapFragment {

	GoogleMap map = null;
	ArrayList<Category> categories;
	/**
	 * Static and shared with MapListFragment. While loading, posts are appended on the UI thread
	 * in step with their markers.
	 */
	public static ArrayList<Post> posts;
	ArrayList<Marker> markers;
	private float ZOOM_LEVEL = 6f;
	private String url = "http://travelsite.example/tag/places/?json=1&count=1000";
	AlertDialog filterDialog = null;
	/**
	 * Reset to false each time the filter dialog opens, so the first press of All selects every
	 * category.
	 */
	boolean showingAll = true;
	GetPlacesTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Keeps this instance and its fields across activity re-creation; onCreateView still runs
		// again each time.
		setRetainInstance(true);

		Intent intent = getActivity().getIntent();

		// If the extra is missing, p stays null and the full map mode below is used.
		try {
			p = (Post) intent.getSerializableExtra("post");
		} catch (Exception ex) {
			Utils.log("No post passed");
		}

		map = getMap();
		map.getUiSettings().setZoomControlsEnabled(false);

		// In single-post mode no options menu or category list is set up, and markers stays null.
		if (p != null) {
			Utils.log("Post is NOT null");
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.lat, p.lon), 12));
			MarkerOptions options = new MarkerOptions();
			options.title(p.title);
			options.snippet(p.locationAddress);
			options.position(new LatLng(p.lat, p.lon));
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_green));
			Marker m = map.addMarker(options);
			m.showInfoWindow();

		} else {
			Utils.log("Post is NULL");
			setHasOptionsMenu(true);
			initializeCategories();
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.330275, 32.579956), ZOOM_LEVEL));
			addMarkers();
		}

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Post post = null;
				try {
					// In single-post mode a click closes the activity instead of opening details.
					if (p != null) {
						getActivity().finish();
					} else {
						// Finds the post by the marker's position in markers. A marker not in the
						// list gives index -1, and the exception that follows is logged.
						post = posts.get(markers.indexOf(marker));
						Intent i = new Intent(getActivity(), PostDetailsActivity.class);
						i.putExtra("post", post);
						startActivity(i);
					}
				} catch (Exception ex) {
					Utils.log("Cannot open post from Map: " + ex.getMessage());
				}
			}
		});

		return view;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item is added with no id, so its id is 0, which onOptionsItemSelected checks.
		menu.add("Filter").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.removeItem(R.id.search);
		menu.removeItem(R.menu.main_menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utils.log("Options item clicked: " + item.getTitle() + " -> " + item.getItemId());
		if (item.getItemId() == 0) {
			showFilterDialog();
		}
		return true;
	}

	/**
	 * Post passed in the intent, or null for the full map; set in onCreateView and read by the
	 * info-window listener.
	 */
	Post p = null;

	/**
	 * Clears the map and starts a new markers list. It then either rebuilds one marker per loaded
	 * post or, if nothing is loaded yet, starts GetPlacesTask with an empty posts list.
	 */
	private void addMarkers() {
		Utils.log("addMarkers");
		map.clear();
		markers = new ArrayList<Marker>();
		if (MapActivity.initialized) {
			Utils.log("Posts already initialized");
			for (Post p : posts) {

				// When the list tab has an adapter, showOnMap becomes true only if an item with
				// the same id, ignoring case, is among the adapter's current items. A keyword
				// search in the list therefore also hides map markers.
				if (MapListFragment.adapter != null) {
					p.showOnMap = false;
					for (int i = 0; i < MapListFragment.adapter.getCount(); i++) {
						Post n = MapListFragment.adapter.getItem(i);
						if (p.id.equalsIgnoreCase(n.id)) {
							p.showOnMap = true;
							break;
						}
					}
				}
				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(p.lat, p.lon));
				options.title(p.title);
				options.snippet(p.locationAddress);
				// A post without an icon gets the park icon and keeps it, which also puts it under
				// National Parks in refreshMarkers.
				if (p.drawableId == -1) {
					p.drawableId = R.drawable.park;
				}
				options.icon(BitmapDescriptorFactory.fromResource(p.drawableId));
				Marker m = map.addMarker(options);
				markers.add(m);
				// A hidden post still gets a marker, so markers stays index-aligned with posts.
				m.setVisible(p.showOnMap);
			}
		} else {
			Utils.log("Posts not initilaized");
			posts = new ArrayList<Post>();
			task = new GetPlacesTask();
			task.execute();
		}
	}

	/**
	 * Applies the dialog's category choices: for each post, a category with the same icon id sets
	 * that marker's visibility and the post's showOnMap. For example, with Hotels unchecked, a
	 * post whose drawableId is R.drawable.hotel gets a hidden marker and showOnMap false, so
	 * MapListFragment leaves it out the next time it loads. A post that matches no category keeps
	 * its earlier state, and a missing marker at that index is logged and skipped.
	 */
	public void refreshMarkers() {
		Utils.log("Refreshing markers");

		for (int i = 0; i < posts.size(); i++) {

			Post p = posts.get(i);

			for (Category c : categories) {
				Utils.log("Cat: -> " + c.title + " -> " + c.isVisible);
				if (c.iconDrawableId == p.drawableId) {
					try {
						markers.get(i).setVisible(c.isVisible);
					} catch (Exception ex) {
						Utils.log("Error getting marker");
					}
					p.showOnMap = c.isVisible;
				}
			}

		}
	}

	@SuppressWarnings("rawtypes")
	private void showFilterDialog() {
		showingAll = false;
		// The dialog is built once and reused until onDetach drops it, but its content view is
		// inflated fresh on each call.
		if (filterDialog == null) {
			filterDialog = new AlertDialog.Builder(getSherlockActivity()).create();
		}
		View view = getSherlockActivity().getLayoutInflater().inflate(R.layout.map_filter_fragment, null);
		final ListView categoryList = (ListView) view.findViewById(R.id.lst_categories);

		// The adapter works directly on categories, so a toggle changes the shared Category
		// objects.
		categoryList.setAdapter(new MapFilterAdapter(getSherlockActivity(), R.layout.filter_item_row, categories));
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long viewId) {
				Category cat = (Category) listView.getAdapter().getItem(position);
				ImageView chkbox = (ImageView) view.findViewById(R.id.img_check);
				// Only flips the flag and the check image; markers change when Ok runs
				// refreshMarkers.
				if (cat.isVisible) {
					cat.isVisible = false;
					chkbox.setVisibility(View.GONE);
				} else {
					cat.isVisible = true;
					chkbox.setVisibility(View.VISIBLE);
				}
			}
		});

		filterDialog.setView(view);
		// Ok applies the current flags to the markers. If the dialog is closed any other way, the
		// flags stay changed but the markers stay as they were.
		filterDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				refreshMarkers();
			}
		});

		// The real click handling is set in the show listener so the dialog stays open
		filterDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "All", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		filterDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				final Button allButton = filterDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				allButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label names the next action. The first press checks every category
						// and shows None, and the second unchecks them all and shows All.
						showingAll = !showingAll;
						MapFilterAdapter adapter = (MapFilterAdapter) categoryList.getAdapter();
						Utils.log("Shwoing all: " + showingAll);
						for (Category c : categories) {
							c.isVisible = showingAll;
							adapter.notifyDataSetChanged();
						}
						if (showingAll) {
							allButton.setText("None");
						} else {
							allButton.setText("All");
						}
					}
				});
			}
		});

		filterDialog.show();
	}

	private void initializeCategories() {
		// Built once per fragment instance. Each icon id is also the key refreshMarkers uses to
		// match posts.drawableId.
		if (categories == null) {
			categories = new ArrayList<Category>();
			categories.add(new Category("Adventure Activities", R.drawable.adventure));
			categories.add(new Category("Air Charters", R.drawable.air_charters));
			categories.add(new Category("Airlines", R.drawable.airlines));
			categories.add(new Category("Apartments", R.drawable.guesthouse));
			categories.add(new Category("Bank", R.drawable.banks));
			categories.add(new Category("Bars", R.drawable.bars));
			categories.add(new Category("Car Rentals & Leasing", R.drawable.car_rental));
			categories.add(new Category("Casinos", R.drawable.casinos));
			categories.add(new Category("Cinema", R.drawable.cinemas));
			categories.add(new Category("Cultural Dancers", R.drawable.cultura));
			categories.add(new Category("Currency Exchange Bureaus", R.drawable.currency));
			categories.add(new Category("Embassies", R.drawable.embassy));
			categories.add(new Category("Health Services", R.drawable.health));
			categories.add(new Category("Hostels", R.drawable.camp));
			categories.add(new Category("Hotels", R.drawable.hotel));
			categories.add(new Category("Mobile & Data", R.drawable.mobile));
			categories.add(new Category("National Parks", R.drawable.park));
			categories.add(new Category("Night Clubs", R.drawable.club));
			categories.add(new Category("Other Attractions", R.drawable.sights));
			categories.add(new Category("Food & Eating Out", R.drawable.food));
			categories.add(new Category("Safari Lodges", R.drawable.lodge));
			categories.add(new Category("Shop", R.drawable.shop));
			categories.add(new Category("Taxi Cab Service", R.drawable.taxi));
			categories.add(new Category("Theatre", R.drawable.theater));
			categories.add(new Category("Tour Operators", R.drawable.tour));
			categories.add(new Category("Travel Agency", R.drawable.travel));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Leaving mid-load cancels the task and marks the data as loaded, so the next addMarkers
		// redraws whatever posts already holds instead of fetching again.
		if (task != null) {
			task.cancel(true);
			MapActivity.initialized = true;
		}
		// The dialog belongs to the activity this fragment leaves, so the next Filter builds a new one.
		filterDialog = null;
	}

	/**
	 * Loads up to 20 pages of places. A cached page is parsed on the background thread; otherwise
	 * the page is requested over the network, and the request's callback caches the JSON and adds
	 * the posts. Each kept post is added to posts, and its marker options are published so that
	 * onProgressUpdate adds the marker in the same order.
	 */
	class GetPlacesTask extends AsyncTask<Void, MarkerOptions, Void> {
		/**
		 * Set on the background thread to the page being loaded and read in onProgressUpdate.
		 */
		private int index = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			index = 0;
			Toast.makeText(getActivity(), "Loading. Please wait...", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			for (int i = 0; i < 20; i++) {

				index = i;

				// Page numbers run from 1 to 20; for i = 0 the request asks for page=1.
				String pageUrl = url + "&page=" + (i + 1) + "&count=25";

				final Activity cxt = getActivity();
				// Stops once the task is cancelled on detach, when there is no activity left.
				if (isCancelled() || cxt == null)
					break;
				String cache = CacheManager.getDbCache(pageUrl, cxt);

				if (cache != null) {
					try {
						JSONObject json = new JSONObject(cache);
						JSONArray postsArray = json.getJSONArray("posts");
						for (int j = 0; j < postsArray.length(); j++) {
							Post post = new Post(postsArray.getJSONObject(j), cxt);

							// Only entries of type "post" with a known icon (drawableId not -1)
							// become markers.
							if (post.type.equalsIgnoreCase("post")) {
								if (post.drawableId == -1) {
									continue;
								}
								MarkerOptions options = new MarkerOptions();
								options.position(new LatLng(post.lat, post.lon));
								options.title(post.title);
								options.snippet(post.locationAddress);

								if (post.drawableId == -1) {
									post.drawableId = R.drawable.park;
								}

								options.icon(BitmapDescriptorFactory.fromResource(post.drawableId));

								// posts is also filled by the page callbacks on the UI thread, so the
								// post is added there, in the same order as its marker.
								cxt.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										posts.add(post);
										publishProgress(options);
									}
								});
							}
						}
					} catch (JSONException ex) {
						Utils.log("Error while adding in background: " + ex.getMessage());
					}
				} else {
					Utils.log("No cache found: " + pageUrl);

					AQuery aq = new AQuery(cxt);
					// The request runs asynchronously, so the loop moves on to the next page
					// without waiting for this reply.
					aq.ajax(pageUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							// A failed request caches nothing, so that page is requested again on
							// a later load.
							if (json == null) {
								return;
							}
							CacheManager.saveDbCache(url, json.toString(), cxt);
							try {
								JSONArray postsArray = json.getJSONArray("posts");
								for (int j = 0; j < postsArray.length(); j++) {
									Post post = new Post(postsArray.getJSONObject(j), cxt);

									if (post.type.equalsIgnoreCase("post")) {
										if (post.drawableId == -1) {
											continue;
										}
										posts.add(post);
										MarkerOptions options = new MarkerOptions();
										options.position(new LatLng(post.lat, post.lon));
										options.title(post.title);
										options.snippet(post.locationAddress);

										if (post.drawableId == -1) {
											post.drawableId = R.drawable.park;
										}

										options.icon(BitmapDescriptorFactory.fromResource(post.drawableId));
										publishProgress(options);
									}
								}
							} catch (Exception ex) {
								Utils.log("Error while adding in background: " + ex.getMessage());
							}
						}
					});
				}

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(MarkerOptions... options) {
			// Runs on the UI thread, so markers grows in the same order that posts were added.
			Marker m = map.addMarker(options[0]);
			markers.add(m);
			// Once the loop has reached its last page, the next marker added marks the data as
			// loaded for later addMarkers calls.
			if (index == 19) {
				MapActivity.initialized = true;
			}
		}

	}

}
