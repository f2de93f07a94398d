/*
 * Adapts the product list handed in by SearchFragment into rows that show the product name in the
 * "psp" font and a thumbnail loaded through the Universal Image Loader singleton. The list is kept
 * by reference, so the row count follows whatever the owner puts into it before calling
 * notifyDataSetChanged. getView makes sure the loader is initialised before each image request.
 */
package ge.mobility.psp.fragment.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    private Context context;
    private List<Product> data;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener;
    public SearchListAdapter(Context context, List<Product> data) {
        this.context = context;
        // The list is stored without copying, and the caller keeps changing it.
        this.data = data;
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    @Override
    public int getCount() {
        return data.size();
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
        // Recycled rows are reused, and a new row is inflated only when convertView is null.
        if (convertView==null)
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item,null);
        Product product = null;
        TextView textView = (TextView) convertView.findViewById(R.id.search_list_item_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.search_list_image);
        // This runs for every row, but it initialises the loader only once, because the check
        // inside reads the loader's own state.
        initImageLoader();
        // An out-of-range position leaves product null, and the row is then returned with whatever
        // text and image it already held.
        try {
            product = data.get(position);
        }catch (Exception e){
            product = null;
        }
        if (product!=null){
            textView.setText(product.getProduct_name());
            textView.setTypeface(CustomFontHelper.getCustomFont("psp",context));
            imageLoader.displayImage(product.getProduct_thumb_image(), imageView,
                    HomeActivity.getImageDisplayerOptions(60),animateFirstListener);
        }
        return convertView;
    }

    public void initImageLoader(){
        // The check reads the singleton's isInited, so a loader that was already set up elsewhere
        // is left as it is.
        if (!imageLoader.isInited()) {
            // init image loader
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
