/*
 * Lists the user's delivery addresses as radio rows and keeps the chosen address in
 * CheckoutFragment's static field. When nothing is chosen yet, the first row bound selects its own
 * address; after that a row is checked only if its userInfoId equals that of the chosen address.
 * Checking a row stores its address and refreshes the list, so every row is redrawn against the
 * new choice.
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
import ge.mobility.psp.entities.UserDeliveryAddress;
import ge.mobility.psp.fragments.cart.CheckoutFragment;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class CheckoutAddrressAdapter extends ArrayAdapter<List<UserDeliveryAddress>>{
	
	RadioButton radioButton;
	TextView addressName;
	TextView addressDescription;
	List<UserDeliveryAddress> data;
	
	public CheckoutAddrressAdapter(Context context, int textViewResourceId, List<UserDeliveryAddress> data) {
		super(context, textViewResourceId);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserDeliveryAddress temp = data.get(position);
		LayoutInflater vi = LayoutInflater.from(getContext());
		View v = null;
		
		// A null address yields a null view; convertView is never reused, so each call inflates a
		// new row.
		if (temp!=null){
			v = vi.inflate(R.layout.cell_user_address, null);
			
			radioButton = (RadioButton)v.findViewById(R.id.checkout_address_radio);
			addressName = (TextView)v.findViewById(R.id.checkout_address_name_of_address);
			addressDescription = (TextView)v.findViewById(R.id.checkout_address_description);

			addressDescription.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
			addressName.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));

			addressDescription.setText(temp.getAddress());
			addressName.setText(temp.getAddressName());
			
			if (CheckoutFragment.getUserDeliveryAddress() != null){
				// Matching uses equals on userInfoId, so rows match the chosen address by id
				// rather than by object identity.
				if (temp.getUserInfoId().equals(CheckoutFragment.getUserDeliveryAddress().getUserInfoId())){
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
			} else {
				CheckoutFragment.setUserDeliveryAddress(temp);
				radioButton.setChecked(true);
			}
			
			// The listener is attached after setChecked, so setting the initial state while
			// binding does not fire it.
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				public void onCheckedChanged(CompoundButton button,
						boolean checked) {
					CheckoutFragment.setUserDeliveryAddress(temp);
					notifyDataSetChanged();
				}
				
			});
			
		}
		
		return v;
	}
	


}
