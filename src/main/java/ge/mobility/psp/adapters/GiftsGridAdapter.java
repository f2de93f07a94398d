/*
 * Fills a grid with gift cells, each showing the gift image, its title, and its price followed by
 * a fixed suffix, in the "psp" font. It reuses the brands grid cell layout, forces the subtitle
 * view visible when a cell is first inflated, and recycles cells through a ViewHolder kept in the
 * view tag. Images go through the shared ImageLoader, initialised on the first getView, with a
 * fade-in listener.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

/** Gifts gridview adapter. */
public class GiftsGridAdapter extends BaseAdapter {

	private ArrayList<Gift> giftsList;

	private Context mContext;

	/**
	 * Per-adapter flag, so this instance calls init on the loader singleton at most once; it
	 * checks only this flag, not the singleton's own state.
	 */
	private Boolean isInited = false;

	private Boolean small;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GiftsGridAdapter(Context context, ArrayList<Gift> giftsList,
			Boolean small) {
		this.mContext = context;
		this.giftsList = giftsList;
		this.small = small;
	}

	private static class ViewHolder {

		ImageView myImage;

		TextView gridImageTitle;

		TextView gridSubTitle;
	}

	@Override
	public int getCount() {

		return giftsList.size();

	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		initImageLoader();
		AnimateFirstDisplayListener imageListener = new AnimateFirstDisplayListener();
		// A null convertView means a new cell is inflated and its holder attached; otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_brands_grid_item,
					null);

			holder = new ViewHolder();
			holder.gridImageTitle = (TextView) convertView
					.findViewById(R.id.brands_grid_item_brand_name);

			holder.myImage = (ImageView) convertView
					.findViewById(R.id.brands_grid_item_image);

			holder.gridSubTitle = (TextView) convertView
					.findViewById(R.id.brands_grid_item_brand_country);

			// Needed only at inflation, since recycled cells come from this grid and already had
			// it set.
			holder.gridSubTitle.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Requested on every call, so a recycled cell gets the image for its new position.
		imageLoader.displayImage(giftsList.get(position).getImage(),
				holder.myImage,
				HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size),
				imageListener);
		holder.gridImageTitle.setText(giftsList.get(position).getTitle());
		// Example: price "150" shows as "150  ღიმილი", with two spaces before the suffix.
		holder.gridSubTitle.setText(giftsList.get(position).getPrice()
				+ "  ღიმილი");
		holder.gridSubTitle.setTypeface(CustomFontHelper.getCustomFont("psp",
				mContext));

		holder.gridImageTitle.setTypeface(CustomFontHelper.getCustomFont("psp",
				mContext));
		return convertView;
	}

	public void initImageLoader() {

		if (!isInited) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			isInited = true;

		}
	}

}
