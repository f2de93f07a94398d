/*
 * Shows the category name of each CategoryChild in a tab_menu_list_cell row. It reuses convertView
 * when one is given and sets the header font on every bind. The row count comes from
 * ArrayAdapter's list, which is the same list getView reads.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class TabmenuListAdapter extends ArrayAdapter<CategoryChild> {
	
	/**
	 * The list passed to super, kept so getView can read each row's category name directly.
	 */
	private List<CategoryChild> myList;
	
	LayoutInflater inflater;
	
	public TabmenuListAdapter(Context context, int resource,List<CategoryChild> list) {
		super(context, resource,list);
		myList=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a missing view is inflated; a recycled one is reused and has its text and font
        // reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_menu_list_cell, parent, false);
        }

        TextView categoryName = (TextView) convertView.findViewById(R.id.tab_menu_list_category_name);
        categoryName.setText(myList.get(position).getCategory_name());
        categoryName.setTypeface(CustomFontHelper.getCustomFont("header",getContext()));


        return convertView;
	}
}
