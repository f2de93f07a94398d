/*
 * Shows clinics as a single-choice list of radio buttons and reports the chosen clinic to a
 * GiftsInterface. The selection lives in the adapter, not in the views: mSelectedPosition is the
 * chosen index, and mSelectedRB is the button last seen showing it. Each click unchecks the old
 * button, records the new one and calls setClinic. Each bind recomputes the checked state from
 * mSelectedPosition, because rows are recycled.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftsInterface;

import java.util.ArrayList;

public class GiftsPurchaseListAdapter extends ArrayAdapter<Clinic> {
	private Context mContext;
	private GiftsInterface mInterface;
	
	private RadioButton mSelectedRB;
	/**
	 * -1 means no clinic has been chosen yet, so every row binds unchecked.
	 */
	private int mSelectedPosition = -1, mResourceId = 0;
	private ArrayList<Clinic> clinics;

	private LayoutInflater mLayoutInflater;

	public GiftsPurchaseListAdapter(Context context, int resource, ArrayList<Clinic> clinics,GiftsInterface mInterface) {
		super(context, resource, clinics);
		this.clinics = clinics;
		mContext = context;
		mResourceId = resource;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mInterface = mInterface;
	}
	
	private class ViewHolder{
		RadioButton radioBtn;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.custom_cell_for_gift_purchase, parent, false);
			holder = new ViewHolder();

			holder.radioBtn = (RadioButton) convertView.findViewById(R.id.custom_cell_for_gift_purchase_radio);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.radioBtn.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		// The listener is replaced on every bind so that it captures this call's position, not the
		// one the recycled view held before.
		holder.radioBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the row that is already selected skips the uncheck, so that row stays
				// checked.
				if(position != mSelectedPosition && mSelectedRB != null){
					mSelectedRB.setChecked(false);
				}

				mSelectedPosition = position;
				mSelectedRB = (RadioButton)v;
				mInterface.setClinic(clinics.get(mSelectedPosition));
			}
		});

		if(mSelectedPosition != position){
			holder.radioBtn.setChecked(false);
		}else{
			holder.radioBtn.setChecked(true);
			// When the selected row is drawn into a different recycled button, mSelectedRB moves
			// to that button so the next click unchecks the one on screen.
			if(mSelectedRB != null && holder.radioBtn != mSelectedRB){
				mSelectedRB = holder.radioBtn;
			}
		}

		holder.radioBtn.setText(clinics.get(position).getName());

		return convertView;
	}
	
}
