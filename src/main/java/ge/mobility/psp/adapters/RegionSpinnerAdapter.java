/*
 * Adapts a list of RegionArea objects for a spinner, showing each region's name in a single text
 * cell. The closed spinner and its drop-down both build their views through getCustomView, so they
 * look the same.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.RegionArea;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

public class RegionSpinnerAdapter extends ArrayAdapter<RegionArea> {

    private Context mContext;
	private ArrayList<RegionArea> regionObjects;
	private LayoutInflater inflater;


	public RegionSpinnerAdapter(Context context,
            int resource, ArrayList<RegionArea> storesArray) {
		super(context, resource, storesArray);
		this.regionObjects = storesArray;
		this.mContext = context;
	}

	@Override
	public int getCount() {
	    // The row count comes from the list passed to the constructor.
	    return regionObjects.size();
	}


	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Reuses convertView when one is given, otherwise inflates cell_for_city_list, then sets the
	 * font and the region name on every call.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_for_city_list, parent,
					false);
		}

		TextView storeName = (TextView) convertView
				.findViewById(R.id.city_name_textview);
		
		storeName.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		storeName.setText(regionObjects.get(position).getName());

		return convertView;
	}
}
