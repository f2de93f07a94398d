/*
 * Supplies the rows of a brand tab menu, each a single text view showing one brand's title.
 * getView reuses a recycled row when one is given, otherwise it inflates the cell against the
 * parent without attaching it. getCount follows the size of the brand list.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.Brand;

import java.util.ArrayList;

public class BrandsTabMenuAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Brand> brandsList;
	private LayoutInflater inflater;
	private int number;
	private Boolean isInited = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public BrandsTabMenuAdapter(Context context,ArrayList<Brand> brandsList) {
		super();
		this.mContext = context;
		this.brandsList = brandsList;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		inflater = LayoutInflater.from(mContext);
		
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the cell's own layout parameters apply
			// while the list view stays in charge of attaching the row.
			convertView = inflater.inflate(R.layout.tab_menu_list_cell, parent,
					false);
		}

		TextView menuName = (TextView) convertView
				.findViewById(R.id.tab_menu_list_category_name);

		// No holder is kept, so the title view is looked up on every bind; the brand at the row's
		// index supplies the text.
		menuName.setText(brandsList.get(position).getBrand_title());

		return convertView;
	}

	@Override
	public int getCount() {
		return brandsList.size();
	}

	@Override
	public Object getItem(int position) {
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
