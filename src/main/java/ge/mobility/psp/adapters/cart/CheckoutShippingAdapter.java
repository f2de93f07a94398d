/*
 * Lists shipping options as radio rows with their rate name and value, and keeps the chosen option
 * in CheckoutFragment's static field. If none is chosen, the first row bound checks itself and
 * becomes the choice; otherwise a row is checked when its shipping rate id matches the chosen one.
 * Checking a row stores its option and refreshes the list, so every row is redrawn against the new
 * choice.
 */
package ge.mobility.psp.adapters.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.fragments.cart.CheckoutFragment;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class CheckoutShippingAdapter extends ArrayAdapter<List<ShippingOption>>{
	
	RadioButton radioButton;
	TextView priceText;
	List<ShippingOption> data;
	
	public CheckoutShippingAdapter(Context context, int textViewResourceId, List<ShippingOption> data) {
		super(context, textViewResourceId);
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShippingOption temp = data.get(position);
		LayoutInflater vi = LayoutInflater.from(getContext());
		View vw = null;
		// A null option yields a null view; convertView is never reused, so each call inflates a
		// new row.
		if (temp != null) {
			vw = vi.inflate(R.layout.cell_shipping_option, null);
			
			radioButton = (RadioButton)vw.findViewById(R.id.shipping_option_radio_button);
			priceText = (TextView)vw.findViewById(R.id.shipping_option_price);
			
			radioButton.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
			priceText.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
			
			radioButton.setText(temp.getShippingRateName());
			priceText.setText(temp.getShippingRateValue());
			
			if (CheckoutFragment.getSelectedShippingOption() != null){
				if (temp.getShippingRateId() == CheckoutFragment.getSelectedShippingOption().getShippingRateId()){
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
			} else {
				radioButton.setChecked(true);
				CheckoutFragment.setSelectedShippingOption(temp);
			}
			
			// Attached after the initial setChecked so that setting the state while binding does
			// not fire it and overwrite the stored choice.
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton button,
						boolean checked) {
					
					CheckoutFragment.setSelectedShippingOption(temp);
					notifyDataSetChanged();
				}
				
			});
		}
		
		return vw;
	}
	
}
