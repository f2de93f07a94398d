/*
 * Lists the gifts of one past order as rows with image, title, quantity, and a total computed as
 * price times quantity. Rows are recycled through a ViewHolder in the view tag. The shared
 * ImageLoader is initialised on the first getView only if the singleton reports that it is not yet
 * initialised.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftDetailsInterface;
import ge.mobility.psp.utils.GiftsInterface;

import java.util.ArrayList;

/** Gift history detail adapter for ListViews. */
public class GiftsHistoryDetailListAdapter extends ArrayAdapter<Gift> {

	private Context mContext;

	private GiftsInterface mButtonListener;

	private GiftDetailsInterface mListener;

	/**
	 * Same list given to the ArrayAdapter superclass; rows read it by position.
	 */
	private ArrayList<Gift> giftsList;

	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions mOptions;

	public GiftsHistoryDetailListAdapter(Context context, int resource,
			ArrayList<Gift> objects) {
		super(context, resource, objects);
		this.giftsList = objects;
		this.mContext = context;
	}

	/**
	 * Holds the four child views of a row so recycled rows skip findViewById; stored as the row's
	 * tag.
	 */
	private static class ViewHolder {

		ImageView cellImage;
		TextView giftName;
		TextView giftQuantity;
		TextView giftSmileNumber;
	}

	@Override
	public int getCount() {

		return giftsList.size();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initImageLoader();

		AnimateFirstDisplayListener imageListener = new AnimateFirstDisplayListener();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.cell_for_gifts_history_detail, parent, false);

			holder = new ViewHolder();

			holder.cellImage = (ImageView) convertView
					.findViewById(R.id.cell_for_gifts_history_image);

			holder.giftName = (TextView) convertView
					.findViewById(R.id.cell_for_gifts_history_giftName);

			holder.giftQuantity = (TextView) convertView
					.findViewById(R.id.cell_for_gifts_history_giftQuantity);

			holder.giftSmileNumber = (TextView) convertView
					.findViewById(R.id.cell_for_gifts_history_smileNumber);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fonts are applied on every call, recycled rows included.
		holder.giftName.setTypeface(CustomFontHelper.getCustomFont("lowercase",
				mContext));

		holder.giftQuantity.setTypeface(CustomFontHelper.getCustomFont(
				"lowercase", mContext));

		holder.giftName.setText(giftsList.get(position).getTitle());

		holder.giftQuantity.setText(giftsList.get(position).getQuantity());

		// Price and quantity are strings parsed as doubles, and text that is not a number makes
		// parseDouble throw. Example: price "25" and quantity "3" give 75.0.
		Double totalPrice = Double.parseDouble(giftsList.get(position)
				.getPrice())
				* Double.parseDouble(giftsList.get(position).getQuantity());

		// String.valueOf on a Double keeps the fraction, so a total of 75 shows as "75.0".
		holder.giftSmileNumber.setText(String.valueOf(totalPrice));

		// The size is passed as the literal 100, unlike the cart adapter's dp-to-pixel conversion.
		imageLoader.displayImage(giftsList.get(position).getImage(),
				holder.cellImage,
				HomeActivity.getImageDisplayerOptions(100), imageListener);

		return convertView;
	}

	/**
	 * The id is the row position, so it changes when items before it are added or removed.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Checks the singleton's own state, so repeated calls from any adapter initialise it only
	 * once.
	 */
	public void initImageLoader() {

		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		}
	}

}
