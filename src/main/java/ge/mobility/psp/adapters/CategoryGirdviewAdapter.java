/*
 * Feeds a grid of category cells from a list of CategoryChild entries, one cell per entry, each
 * showing a remote image and the category name in the "lowercase" font. getView initialises the
 * shared ImageLoader singleton on its first call and reuses recycled cells through a ViewHolder
 * kept in the view tag. It then hands the image request to the loader with a listener that fades
 * each image URI in only the first time it is shown.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Fragment Categories gridview adapter. */
public class CategoryGirdviewAdapter extends BaseAdapter {

	/**
	 * Backing list read by position in getCount and getView; the constructor stores the caller's
	 * list itself, so later changes to it show once the grid redraws.
	 */
	private List<CategoryChild> categoryList;

	private Context mContext;

	/**
	 * Per-adapter flag guarding initImageLoader, so this instance calls init on the singleton at
	 * most once.
	 */
	private Boolean isInited = false;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageLoaderConfiguration config;

	private int number;

	public CategoryGirdviewAdapter(Context context,
			List<CategoryChild> categoryList) {
		this.mContext = context;
		this.categoryList = categoryList;

	}

	/**
	 * Caches the child views of an inflated cell so recycled cells skip findViewById; it is stored
	 * as the cell's tag.
	 */
	private static class ViewHolder {

		ImageView myImage;

		TextView gridImageTitle;

		ImageView border;
	}

	@Override
	public int getCount() {

		return categoryList.size();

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
		AnimateFirstDisplayListener displayImage = new AnimateFirstDisplayListener();
		// A null convertView means no cell is available for reuse, so a new one is inflated and
		// its holder attached; otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_gridview_item,
					null);

			holder = new ViewHolder();
			holder.myImage = (ImageView) convertView
					.findViewById(R.id.category_grid_item_image);

			holder.border = (ImageView) convertView
					.findViewById(R.id.category_grid_item_image_back);

			holder.gridImageTitle = (TextView) convertView
					.findViewById(R.id.category_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is requested on every call, recycled cells included, so a reused cell gets the
		// image for its new position.
		imageLoader.displayImage(categoryList.get(position).getImage(),
				holder.myImage,
				HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size),
				displayImage);
		holder.gridImageTitle.setText(categoryList.get(position).getCategory_name());
		holder.gridImageTitle.setTypeface(CustomFontHelper.getCustomFont(
				"lowercase", mContext));
		return convertView;
	}

	public void initImageLoader() {

		if (!isInited) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			isInited = true;

		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one list is shared by every listener instance, including
		 * those created on different loader threads; the shown code only adds to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first successful load of a URI runs a 500 ms fade and records it,
				// while a later load of the same URI shows without animation. A failed load with a
				// null bitmap records nothing, so the next success still fades in.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
