/*
 * Binds a list of GiftHistory orders into rows of the fragment_gifts_history layout, one row per
 * list element. getView inflates a row only when the list offers no recycled view, and it caches
 * the row's five TextViews in a ViewHolder stored as the view's tag. It then rewrites every field
 * from the element at that position, so a reused row never shows an earlier row's data. The
 * adapter keeps its own reference to the list passed in, and getCount and getView both read that
 * reference.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.entities.GiftHistory;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

public class GiftsHistoryListAdapter extends ArrayAdapter<GiftHistory> {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<GiftHistory> giftsList;
	private HomeNavigationInterface mButtonListener;
	
	/**
	 * textViewResourceId goes only to the superclass; rows are always inflated from
	 * fragment_gifts_history in getView.
	 */
	public GiftsHistoryListAdapter(Context context, int textViewResourceId, ArrayList<GiftHistory> giftsList) {
		super(context, textViewResourceId, giftsList);
		this.giftsList = giftsList;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return giftsList.size();
	}
	
	private static class ViewHolder {
		TextView date;
		TextView orderNumber;
		TextView cardNumber;
		TextView status;
		TextView price;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_gifts_history, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.fragment_gifts_history_date);
			viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.fragment_gifts_history_orderNumber);
			viewHolder.cardNumber = (TextView) convertView.findViewById(R.id.fragment_gifts_history_cardNumber);
			viewHolder.status = (TextView) convertView.findViewById(R.id.fragment_gifts_history_status);
			viewHolder.price = (TextView) convertView.findViewById(R.id.fragment_gifts_history_price);
			
			convertView.setTag(viewHolder);
		} else {
			// The tag is set when a view is first inflated here, so a recycled view always carries
			// a ViewHolder from this adapter.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.status.setText(giftsList.get(position).getStatus());
		// Card and order numbers get a fixed Georgian label prefix, and the price gets a unit
		// suffix.
		viewHolder.cardNumber.setText("ბარათის ნომერი:  "+ giftsList.get(position).getCard_id());
		viewHolder.date.setText(giftsList.get(position).getOrder_date());
		viewHolder.orderNumber.setText("შეკვეთის ნომერი:  # "+ giftsList.get(position).getOrder_id());
		viewHolder.price.setText(giftsList.get(position).getTotal_price() + " ღიმილი");
		
		// Four of the five fields are switched to the "lowercase" custom font on every bind; the
		// price keeps the layout's font.
		viewHolder.orderNumber.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		viewHolder.status.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		viewHolder.cardNumber.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		viewHolder.date.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));

		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change if the list is reordered.
		return position;
	}

}
