/*
 * Supplies product suggestions for a text field with a filter, each row showing the product name
 * and thumbnail. The constructor keeps a copy of the starting products in itemsAll. Each filter
 * run offers that whole copy, whatever the typed text, and publishResults replaces the adapter's
 * rows with it. Picking a suggestion puts the product name in the field.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

public class SearchListAdapter extends ArrayAdapter<Product> {
    private Context mContext;
	private int viewResourceId;
	private ArrayList<Product> items;
    /**
     * Shallow copy made at construction, so the clear and add calls in publishResults do not
     * change it; filtering always starts from the products first given.
     */
    private ArrayList<Product> itemsAll;
    private ArrayList<Product> suggestions;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public SearchListAdapter(Context context, int textViewResourceId,
			ArrayList<Product> productsList) {
		super(context, textViewResourceId, productsList);
		mContext = context;
		itemsAll = (ArrayList<Product>) productsList.clone();
		// getView reads rows from this list, the same one handed to super, which the clear and add
		// calls in publishResults refill.
		this.items = productsList;
		suggestions = new ArrayList<Product>();
		this.viewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    initImageLoader();
	    final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	    ViewHolder holder;

		// A fresh row is inflated on every call; convertView is never reused and the holder is not
		// stored as a tag.
		convertView = inflater.inflate(R.layout.search_list_item, parent, false);	
	    holder = new ViewHolder();
	    holder.productName = (TextView)convertView.findViewById(R.id.search_list_item_text);
	    holder.productImage=(ImageView)convertView.findViewById(R.id.search_list_image);
		
		// A null product leaves the newly inflated row with its layout defaults.
		Product product = items.get(position);
		if (product != null) {
			holder.productName.setText(product.getProduct_name());
			holder.productName.setTypeface(CustomFontHelper.getCustomFont("header", mContext));
			// The image options come from HomeActivity.getImageDisplayerOptions with the argument
			// 60.
			imageLoader.displayImage(product.getProduct_thumb_image(), holder.productImage, HomeActivity.getImageDisplayerOptions(60), animateFirstListener);
		}
		return convertView;
	}

	public void initImageLoader(){
		// Checks the shared ImageLoader's own state, so init runs only while the singleton is
		// uninitialised.
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
	}	

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((Product) (resultValue)).getProduct_name();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Every product is offered as a suggestion, whatever the constraint
			if (constraint != null) {
				// Each run fills a new suggestions list, which becomes the results' values, so a
				// later run never changes a list still being published.
				suggestions = new ArrayList<Product>();
				for (Product product : itemsAll) {
					suggestions.add(product);
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} else {
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			ArrayList<Product> filterList = (ArrayList<Product>) results.values;
			// Rows are replaced only when results hold at least one product; an empty itemsAll
			// leaves the list as it was.
			if (results != null && results.count > 0) {
				clear();
				for (Product product : filterList) {
					add(product);
				}
				notifyDataSetChanged();
			}
		}
	};
	
	private static class ViewHolder{
		TextView productName;
		ImageView productImage;
	}
}
