/*
 * Supplies the rows of a city spinner from a list of City objects. The closed spinner and its
 * drop-down rows are drawn with the same layout through getCustomView, which reuses a recycled row
 * when given one and shows the city's name_ka text in the "lowercase" font.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

public class CitySpinnerAdapter extends ArrayAdapter<City> {

	/**
	 * Same list handed to the ArrayAdapter superclass; getCount and getCustomView read it directly
	 * by position.
	 */
	private ArrayList<City> mCityObjects;

	private LayoutInflater inflater;
	
	private Context mContext;

	public CitySpinnerAdapter(Context context, int textViewResourceId,
			ArrayList<City> objects) {
		super(context, textViewResourceId, objects);
		this.mCityObjects = objects;
		this.mContext = context;
	}

	@Override
	public int getCount() {

		return mCityObjects.size();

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
	 * Only the inflated layout is reused; the TextView is looked up again on every call because no
	 * holder is kept.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_for_city_list, parent,
					false);
		}

		TextView cityNametxt = (TextView) convertView
				.findViewById(R.id.city_name_textview);

		cityNametxt.setTypeface(CustomFontHelper.getCustomFont("lowercase",
				mContext));

		cityNametxt.setText(mCityObjects.get(position).getName_ka());
		return convertView;
	}

}
