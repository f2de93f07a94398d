/*
 * Displays brands in a grid, each cell holding a brand title and a remotely loaded image. getView
 * reuses recycled cells through a ViewHolder stored as the view tag. It also makes sure the shared
 * ImageLoader is initialised before use, then starts the image load and sets the title for the
 * brand at that position.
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
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

public class BrandsGridviewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Brand> brandsList;
	private int number;
	private Boolean isInited = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public BrandsGridviewAdapter(Context context,ArrayList<Brand> brandsList) {
		super();
		
		this.mContext = context;
		this.brandsList = brandsList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// Initialisation happens on the first bind rather than in the constructor; the isInited
		// flag turns later calls into a single check.
		initImageLoader();
		AnimateFirstDisplayListener imageListener = new AnimateFirstDisplayListener();

		// A new cell gets its holder attached with setTag and a recycled cell reads it back, so
		// findViewById runs only once per cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_brands_grid_item, null);

			holder = new ViewHolder();

			holder.gridImageTitle = (TextView) convertView
					.findViewById(R.id.brands_grid_item_brand_name);
			holder.myImage = (ImageView) convertView
					.findViewById(R.id.brands_grid_item_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The load targets the holder's image view, so a recycled cell is given the image of the
		// row it now shows; a new listener is created on each bind.
		imageLoader.displayImage(brandsList.get(position).getImage_url(),
				holder.myImage, HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size), imageListener);
		holder.gridImageTitle.setText(brandsList.get(position)
				.getBrand_title());
		return convertView;
	}
	
	private static class ViewHolder {

		TextView gridImageTitle;
		ImageView border;
		ImageView myImage;
	}
	
	public void initImageLoader(){
		
		if(!isInited){
			
			// initialize image loader
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

			isInited = true;
		}
	}

}
