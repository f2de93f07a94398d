/*
 * Lists pharmacy stores with a name, an address and a distance, plus call and map icons on each
 * row. Navigation goes to whichever callback interface the constructor found on the context:
 * HomeNavigationCallbacks if the context implements it, otherwise CategoryNavigationCallbacks. The
 * icons carry their row position in their tag, and their click handlers read it back to find the
 * store in storeList. The map handler also tells the AsyncTaskCompleteListener to start its
 * progress before it asks for the map. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package ge.mobility.psp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.utils.AsyncTaskCompleteListener;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

public class PharmacyListAdapter extends ArrayAdapter<Store> {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Store> storeList;
	/**
	 * myCurrentLocation is passed unchanged to openMap; mStoreLocation is rebuilt on each map tap.
	 */
	private Location myCurrentLocation, mStoreLocation;
	private HomeNavigationCallbacks callbacks;
	private CategoryNavigationCallbacks categoryNavigationCallbacks;
	private AsyncTaskCompleteListener mListener;

	public PharmacyListAdapter(Context context, int textViewResourceId,
			ArrayList<Store> storeList, Location myCurrentLocation,
			AsyncTaskCompleteListener listener) {
		super(context, textViewResourceId, storeList);
		this.storeList = storeList;
		this.mContext = context;
		// A context that is not a HomeNavigationCallbacks throws ClassCastException here, and the
		// fallback cast then requires a CategoryNavigationCallbacks. A context that implements
		// neither makes the constructor throw, so after construction exactly one of the two fields
		// is set.
		try {
			callbacks = (HomeNavigationCallbacks) context;
		} catch (Exception e) {
			categoryNavigationCallbacks = (CategoryNavigationCallbacks) context;
		}
		this.myCurrentLocation = myCurrentLocation;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	private static class ViewHolder {
		TextView storeNumber;
		TextView storeAdress;
		TextView storeDistance;
		ImageView storeImageCall;
		ImageView StoreImageMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_pharmacy_list, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.storeNumber = (TextView) convertView
					.findViewById(R.id.cell_pharmacy_list_store_number);
			viewHolder.storeAdress = (TextView) convertView
					.findViewById(R.id.cell_pharmacy_list_store_address);
			viewHolder.storeDistance = (TextView) convertView
					.findViewById(R.id.cell_pharmacy_list_store_distance);
			viewHolder.storeImageCall = (ImageView) convertView
					.findViewById(R.id.cell_pharmacy_list_call_image);
			viewHolder.StoreImageMap = (ImageView) convertView
					.findViewById(R.id.cell_pharmacy_list_map_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Focusable children in a list row would take the row's click, so both icons are made
		// non-focusable to keep row item clicks working.
		viewHolder.storeImageCall.setFocusable(false);
		// The position goes in the tag rather than being captured, so the handler reads the row
		// this view shows at the moment of the tap.
		viewHolder.storeImageCall.setTag(position);
		viewHolder.storeImageCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				String phoneNumber = storeList.get(position).getTel();
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; it is asked for
				// first, and the next tap calls.
				if (!Utils.mayCall((Activity) mContext))
					return;
				Intent intent = new Intent(Intent.ACTION_CALL);
				String uri = "tel:" + phoneNumber;
				intent.setData(Uri.parse(uri));
				mContext.startActivity(intent);

			}
		});

		viewHolder.StoreImageMap.setFocusable(false);
		viewHolder.StoreImageMap.setTag(position);
		viewHolder.StoreImageMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("clicked", "position is :");
				int position = (Integer) v.getTag();
				mListener.startProgress();
				// openMap takes a list of stores, so the tapped store is wrapped in a one-element
				// list.
				ArrayList<Store> stores = new ArrayList<Store>();
				stores.add(storeList.get(position));
				mStoreLocation = new Location("");
				// Double.parseDouble throws on null or non-numeric coordinate text.
				mStoreLocation.setLatitude(Double.parseDouble(storeList.get(
						position).getLatitude()));
				mStoreLocation.setLongitude(Double.parseDouble(storeList.get(
						position).getLongitude()));
				if (callbacks != null)
					callbacks.openMap(myCurrentLocation, null, stores);
				else if (categoryNavigationCallbacks != null)
					categoryNavigationCallbacks.openMap(myCurrentLocation, null, stores);

			}
		});

		viewHolder.storeNumber.setTypeface(CustomFontHelper.getCustomFont(
				"psp", mContext));
		viewHolder.storeAdress.setTypeface(CustomFontHelper.getCustomFont(
				"lowercase", mContext));
		viewHolder.storeDistance.setTypeface(CustomFontHelper.getCustomFont(
				"lowercase", mContext));
		viewHolder.storeNumber.setText(storeList.get(position).getName_ka());

		viewHolder.storeAdress.setText(storeList.get(position).getAddress());

		// The distance's text form is cut to its first five characters only when it is longer than
		// five; anything shorter shows "?". Example: 1.23456789 gives "1.234", while 2.5 gives
		// "?". A unit suffix is then appended.
		String distance = String.valueOf(storeList.get(position)
				.getCurrentDistance()).length() > 5 ? String.valueOf(
				storeList.get(position).getCurrentDistance()).substring(0, 5)
				: "?";
		viewHolder.storeDistance.setText(distance + " კმ");

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
