/*
 * Builds the rows of a navigation drawer list from ItemsOfMenu entries, each row showing the
 * entry's icon and name in the "lowercase" font. The row whose image id equals the selectedImageId
 * given at construction gets a visible indicator and a dark blue background. Every other row gets
 * an invisible indicator and a transparent background.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.ItemsOfMenu;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

/** Drawer list Adapter. */
public class DrawerListViewAdapter extends ArrayAdapter<List<ItemsOfMenu>> {
	/**
	 * Image resource id of the selected menu entry; image ids double as the key that decides which
	 * row is highlighted.
	 */
	private int selectedImageId;
	List<ItemsOfMenu> menuItems;

	public DrawerListViewAdapter(Context context, int resource,
			List<ItemsOfMenu> list, int selectedImageId) {
		// The list is not passed to the superclass, so getCount and getView read menuItems rather
		// than the ArrayAdapter's own storage.
		super(context, resource);
		this.menuItems = list;
		this.selectedImageId = selectedImageId;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.cell_drawer_menu_items, null);
		}

		ItemsOfMenu itemOfMenuObject = menuItems.get(position);
		if (itemOfMenuObject != null) {
			// The row's tag is set to the entry's image id, the same value compared against
			// selectedImageId below.
			convertView.setTag(itemOfMenuObject.getImageId());
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.drawer_menu_icon);
			TextView title = (TextView) convertView
					.findViewById(R.id.drawer_menu_title);

			View indicator = convertView.findViewById(R.id.drawer_indicator);
			
			RelativeLayout cell = (RelativeLayout) convertView.findViewById(R.id.drawer_cell_item);
			// Both branches set the indicator and the background, so a recycled row never keeps
			// the highlight of its previous position.
			if (menuItems.get(position).getImageId() == selectedImageId) {
				indicator.setVisibility(View.VISIBLE);
				cell.setBackgroundColor(Color.parseColor("#0E366E"));
			} else {
				indicator.setVisibility(View.INVISIBLE);
				cell.setBackgroundColor(Color.TRANSPARENT);
			}

			

			title.setTypeface(CustomFontHelper.getCustomFont("lowercase",
					getContext()));
			icon.setImageResource(itemOfMenuObject.getImageId());
			title.setText(itemOfMenuObject.getName());
		}

		return convertView;
	}

}
