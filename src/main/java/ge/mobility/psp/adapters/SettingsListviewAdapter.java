/*
 * Shows each menu item as a checkbox whose checked state is stored in the SharedPreferences file
 * AppPreferenceFile. Each row's key is the entry of mPreferenceStrings at that row's position.
 * Checking a box stores the row's position under its key and unchecking removes the key. A row
 * shows checked only when the stored value equals its own position.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import ge.mobility.psp.R;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsListviewAdapter extends ArrayAdapter<Integer> {

    private Context mContext;
	private List<Integer> menuItems;
	final public static String APP_PREFERENCE = "AppPreferenceFile";
	private SharedPreferences preferences;
	private ArrayList<Integer> mPreferItems;
	/**
	 * Eleven keys, each a name with 1 appended, such as "products1"; a row at position 11 or above
	 * has no key and throws on lookup.
	 */
	private static String[] mPreferenceStrings={"products"+1,"stores"+1,"news"+1,"brands"+1,"alarm"+1,"card"+1,"favourites"+1,"hotline"+1,"about"+1,"settings"+1,"logout"+1};
	
	public SettingsListviewAdapter(Context context, int resource,
            List<Integer> list,ArrayList<Integer> preferenceList) {
		// The list is not passed to super; menuItems and the getCount override alone decide the
		// rows.
		super(context, resource);
		menuItems = list;
		this.mContext=context;
		this.mPreferItems=preferenceList;
	}

	@Override
	public int getCount() {
	    return menuItems.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());

			convertView = inflater.inflate(R.layout.cell_for_settings_listview,
					null);
		}
		final CheckBox cb = ((CheckBox) convertView
				.findViewById(R.id.cell_for_settings_checkbox));
		
		// The key is put on the checkbox so the click listener can read it back from the clicked
		// view.
		cb.setTag(mPreferenceStrings[position]);
		
		// A missing key reads as -1, which matches no position, so the box shows unchecked.
		if(getAppPreference().getInt(mPreferenceStrings[position], -1) == position){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		
		// The menu items are passed to setText as resource ids.
		cb.setText(menuItems.get(position));
		cb.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CheckBox clickedCb = (CheckBox)v;
				String tag = (String)v.getTag();
				if(clickedCb.isChecked())
					setIntPreference(tag, position);
				else
					removeFromPreferences(tag);	
				
			}
		});
		return convertView;
	}
	public void setIntPreference(String key, int value) {
		
		SharedPreferences.Editor editor = getAppPreference().edit();
		editor.putInt(key, value);
		// commit writes synchronously, so a rebind straight after the click reads the new value.
		editor.commit();
	}
	private void removeFromPreferences(String key) {
		
		SharedPreferences.Editor editor = getAppPreference().edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Opens the preferences file once and reuses it for every read and write.
	 */
	private SharedPreferences getAppPreference() {
		
		if (preferences == null) {
		
			preferences = mContext.getSharedPreferences(APP_PREFERENCE,
					Context.MODE_PRIVATE);
		}	
		
		return preferences;
	}
}
