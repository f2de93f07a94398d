/*
 * Fills the home screen's grid with menu icons, one cell per drawable id in the array given to the
 * constructor. A static map, filled once when the class loads, pairs each icon drawable with its
 * title string resource. getView looks the title up, shows it under the icon and stores it as the
 * image's tag. A tap on the image switches on that tag and forwards to HomeNavigationCallbacks,
 * mostly as a drawer item id. The order of the array therefore sets the layout but not what a tap
 * does.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.DrawerInterface;
import ge.mobility.psp.callback.HomeNavigationCallbacks;

import java.util.HashMap;

public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private DrawerInterface mDrawerCallback;
	private int[] drawables;
	private HomeNavigationCallbacks mButtonListener;
	/**
	 * Keys are drawable ids and values are title string ids; every adapter instance shares this
	 * map.
	 */
	private static HashMap<Integer, Integer> gridviewTitles = new HashMap<Integer, Integer>();

	static {
		gridviewTitles.put(R.drawable.circular_menu_image_alarm, R.string.menu_alarm);
		gridviewTitles.put(R.drawable.circular_menu_image_brands, R.string.menu_brands);
		gridviewTitles.put(R.drawable.circular_menu_image_calc, R.string.menu_calculator);
		gridviewTitles.put(R.drawable.circular_menu_image_card, R.string.menu_card);
		gridviewTitles.put(R.drawable.circular_menu_image_drugstores, R.string.menu_products);
		gridviewTitles.put(R.drawable.circular_menu_image_favourites, R.string.menu_favourites);
		gridviewTitles.put(R.drawable.circular_menu_image_history, R.string.menu_history);
		gridviewTitles.put(R.drawable.circular_menu_image_home, R.string.menu_main);
		gridviewTitles.put(R.drawable.circular_menu_image_hotline, R.string.menu_hotline);
		gridviewTitles.put(R.drawable.circular_menu_image_news, R.string.menu_news);
		gridviewTitles.put(R.drawable.circular_menu_image_settings, R.string.menu_settings);
		gridviewTitles.put(R.drawable.circular_menu_image_stores, R.string.menu_pharmacy);
		gridviewTitles.put(R.drawable.circular_menu_image_login, R.string.menu_login);
		gridviewTitles.put(R.drawable.circular_menu_image_logout, R.string.menu_logout);
		gridviewTitles.put(R.drawable.circular_menu_image_aboutus, R.string.menu_about);
		
	}

	public GridViewAdapter(Context c, int[] drawables, HomeNavigationCallbacks listener) {
		mContext = c;
		this.drawables = drawables;
		mButtonListener = listener;
	}

	@Override
	public int getCount() {
		// There is one cell per drawable, and the array's order is the grid's order.
		return drawables.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed as objects; cells are identified only through their drawables and
		// tags.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is bound again, so it takes this position's image, title and target.
		if (convertView == null) {
			// Inflating with a null parent means the item root's layout_ attributes are not
			// resolved against the grid.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_home_gridview_item, null);
		}
			ImageView grid_item_image = (ImageView) convertView
					.findViewById(R.id.category_grid_item_image);
			grid_item_image.setImageResource(drawables[position]);
			TextView grid_item_text = (TextView) convertView
					.findViewById(R.id.grid_item_text);

			// Example: if drawables[2] is circular_menu_image_calc, the tag and title are
			// menu_calculator, and a tap calls drowerItemSelected(R.id.nav_calculator).
			Integer drawableId = drawables[position];
			// the tag holds the title string resource, used to pick the navigation target
			grid_item_image.setTag(gridviewTitles.get(drawableId));
			
			grid_item_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch ((Integer)v.getTag()) {
					case R.string.menu_about:
						mButtonListener.drowerItemSelected(R.id.nav_about_app);
						break;
					// The alarm entry goes to the health-history drawer item, while menu_history
					// opens the health history fragment directly.
					case R.string.menu_alarm:
						mButtonListener.drowerItemSelected(R.id.nav_health_history);
						break;
					case R.string.menu_brands:
						mButtonListener.drowerItemSelected(R.id.nav_brands);
						break;
					case R.string.menu_calculator:
						mButtonListener.drowerItemSelected(R.id.nav_calculator);
						break;
					case R.string.menu_card:
						mButtonListener.drowerItemSelected(R.id.nav_cards);
						break;
					case R.string.menu_favourites:
						// Favourites and history call their own callback methods rather than
						// drowerItemSelected.
						mButtonListener.openFavouriteProductsFragment();
						break;
					case R.string.menu_history:
						mButtonListener.openHealthHistoryFragment();
						break;
					case R.string.menu_hotline:
						mButtonListener.drowerItemSelected(R.id.nav_hotline);
						break;
					case R.string.menu_login:
						mButtonListener.drowerItemSelected(R.id.nav_login);
						break;
					case R.string.menu_logout:
						mButtonListener.drowerItemSelected(R.id.nav_logout);
						break;
					case R.string.menu_news:
						mButtonListener.drowerItemSelected(R.id.nav_news);
						break;
					case R.string.menu_pharmacy:
						mButtonListener.drowerItemSelected(R.id.nav_pharmacy);
						break;
					case R.string.menu_products:
						mButtonListener.drowerItemSelected(R.id.nav_products);
						break;
					case R.string.menu_settings:
						mButtonListener.drowerItemSelected(R.id.nav_settings);
						break;

					// Title ids with no case, such as menu_main for the home icon, land here, and
					// the tap has no effect.
					default:
						break;
					}
					
				}
			});
			
			grid_item_text.setText(gridviewTitles.get(drawableId));
		return convertView;
	}


}
