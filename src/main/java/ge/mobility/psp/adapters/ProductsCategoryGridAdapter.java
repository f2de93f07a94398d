/*
 * Shows product subcategories in a grid, each cell an image loaded through the Universal Image
 * Loader singleton with the category name below it. The constructor initialises the loader before
 * any getView call, since displayImage needs a configured loader. getView binds each recycled cell
 * through a ViewHolder, and the static listener keeps the record of which image URIs have already
 * been shown. setProductImage offers a separate path that downloads a bitmap on an AsyncTask and
 * crops it before showing it.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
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
import ge.mobility.psp.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductsCategoryGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<CategoryChild> childrenList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This guards init per adapter instance only; each new adapter runs initImageLoader again on
	 * the shared singleton.
	 */
	private Boolean isInited = false;

	public ProductsCategoryGridAdapter(Context context, List<CategoryChild> childrenList) {
		mContext = context;
		this.childrenList = childrenList;
		initImageLoader();
	}
	
	@Override
	public int getCount() {
		return childrenList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// Creating a listener on every bind costs little, because the displayed-URI record it
		// reads is static.
		final AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_gridview_item,
					null);
			holder = new ViewHolder();
			holder.myImage = (ImageView)convertView.findViewById(R.id.category_grid_item_image);
			holder.border = (ImageView)convertView.findViewById(R.id.category_grid_item_image_back); 
			holder.gridImageTitle = (TextView) convertView
					.findViewById(R.id.category_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image URI comes from the child entity, and the display options come from
		// HomeActivity, sized by menu_image_size.
		imageLoader.displayImage(childrenList.get(position).getImage(), holder.myImage,
				HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size), listener);
		holder.gridImageTitle.setText(childrenList.get(position).getCategory_name());
		holder.gridImageTitle.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView myImage;
		TextView gridImageTitle; 
		ImageView border;
	}
	
	public void initImageLoader()
	{
		if(!isInited)
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext)); 
			isInited = true;
		}
	}
	
	public void setProductImage(String imgUrl, ImageView image)
	{
		new ImageDownloader(image).execute(imgUrl);
	}
	
	class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

		ImageView bmImage;

		public ImageDownloader(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Runs off the main thread and uses only the first URL; any exception is logged and leaves
		 * the result null.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
				
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, so the ImageView can be updated here.
			bmImage.setImageBitmap(Utils.getCroppedBitmapKeepingSize(result));
		}
	}
	
	// fades an image in only the first time it is shown
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized because load callbacks from every grid share one record; the
		 * list only grows, and contains scans it linearly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 is the fade duration in milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
