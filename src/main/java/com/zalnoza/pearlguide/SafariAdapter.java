/*
 * Shows tours as list rows and filters them by a maximum price typed in as text. The constructor
 * keeps two private copies of the given list, originalValues and posts. This matters because the
 * ArrayAdapter list itself is the caller's list, which publishResults clears and refills. Each
 * filter run reads from these unchanged copies, so raising the budget again brings back rows that
 * an earlier, lower budget hid.
 */
package com.zalnoza.pearlguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.androidquery.AQuery;
import com.zalnoza.pearlguide.helpers.Post;

import java.util.ArrayList;
import java.util.List;

public class SafariAdapter extends ArrayAdapter<Post> implements Filterable{

	Context cxt;

	/**
	 * Full snapshot taken at construction; returned whole when the budget is zero, negative or not
	 * a number.
	 */
	List<Post> originalValues = null;
	TourFilter tourFilter = null;
	/**
	 * A second snapshot; this is the list the budget loop walks.
	 */
	ArrayList<Post> posts;

	public SafariAdapter(Context context, int resource,
			ArrayList<Post> objects) {
		super(context, resource, objects);
		this.originalValues=new ArrayList<Post>();
		originalValues.addAll(objects);
		posts=new ArrayList<Post>();
		posts.addAll(objects);
		cxt = context;


	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Post p = getItem(position);

		View v = convertView;
		// Rows are inflated only when there is no recycled view; a recycled row is rebound in full
		// below, so old text never remains.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.safari_listitem, null);
		}
		AQuery aq = new AQuery(v);

		aq.id(R.id.txt_title).text(p.title).typeface(Utils.getTypeFace(cxt));

		aq.id(R.id.txt_description).text(p.content).typeface(Utils.getTypeFace(cxt));
		aq.id(R.id.txt_length).text("Length: " + p.length + " Days").typeface(Utils.getTypeFace(cxt));
		aq.id(R.id.txt_fee).text("Price: USD " + p.fee).typeface(Utils.getTypeFace(cxt));

		// Loads the large thumbnail with memory and file caching, showing the placeholder drawable
		// until the image arrives.
		aq.id(R.id.img_thumbnail).image(p.thumbnailLarge,true, true, 100, R.drawable.placeholder, aq.getCachedImage(R.drawable.placeholder), AQuery.FADE_IN);


		return v;
	}

	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused for every later call.
		if (tourFilter == null)
			tourFilter = new TourFilter();

		return tourFilter;
	}

	class TourFilter extends Filter {

		/**
		 * Invoked in a worker thread to filter the data according to the
		 * constraint.
		 * @param constraint
		 *            The constraint used to filter the data.
		 * @return The results of the filtering operation.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			try{
				// For example, "500" keeps posts whose fee parses to 500 or less: "450" is kept,
				// "600" is dropped, and a non-numeric fee is logged and skipped. Input that is not
				// a number throws NumberFormatException, which is caught below and returns all
				// items.
				int maxBudget = Integer.parseInt(constraint.toString());
				Utils.log("MAx Budget: " + maxBudget);
				if(maxBudget <=0)
				{
					results.values = originalValues;
					results.count = originalValues.size();
				}
				else
				{
					List<Post> nTours = new ArrayList<Post>();
					Utils.log("Filtering from: " + originalValues.size() + " Items");
					for(Post p : posts){
						try{
							if(Integer.parseInt(p.fee) <= maxBudget){
								Utils.log("Adding: " + p.title + " Fee: " + p.fee);
								nTours.add(p);
							}
						}catch (Exception e) {
							Utils.log("Error parsing price");
						}
					}

					results.values = nTours;
					results.count = nTours.size();
				}
			}
			catch (NumberFormatException e) {

				results.values = originalValues;
				results.count = originalValues.size();

			}

			return results;
		}

		/**
		 * Invoked in the UI thread to publish the filtering results in the user
		 * interface.
		 * @param constraint
		 *            The constraint used to filter the data.
		 * @param results
		 *            The results of the filtering operation.
		 */
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// results.values is always a List<Post> from performFiltering, so the unchecked cast
			// holds.
			List<Post> filtered = (List<Post>) results.values;

			notifyDataSetChanged();
			// Clearing and re-adding replaces the adapter's visible rows with the filtered set;
			// the snapshots are not touched.
			clear();
			for (int i = 0; i < filtered.size(); i++)
				add(filtered.get(i));
			notifyDataSetChanged();

		}
	}

}
