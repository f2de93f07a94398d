/*
 * Binds category entries to grid cells, each showing a title in the custom font and an icon. The
 * constructor fills a map from category id strings to bundled drawables and then initialises the
 * shared image loader. getView looks the category's id up in that map and shows the bundled
 * drawable when it is found, otherwise it loads the category's remote image at 100dp. Cells are
 * reused through convertView, so the image and title are set again on every bind.
 */
package ge.mobility.psp.adapter;

import android.content.Context;
import android.graphics.Color;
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
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for category gridview
 */
public class CategoriesGridviewAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryChild> data;
    private String categoryTitle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Boolean isInited = false;

    // Map for icons
    private Map<String, Integer> icons = new HashMap<>();


    /**
     * Ids absent from this map fall back to the remote image in getView; keys are matched as exact
     * strings, so "1" and "01" are different ids.
     */
    public CategoriesGridviewAdapter(Context context, List<CategoryChild> data, String categoryTitle){

        // bind icons
        icons.put("515", R.drawable.ic_giftboxs);
        icons.put("164", R.drawable.ic_cosmetics);
        icons.put("258", R.drawable.ic_medicine);
        icons.put("351", R.drawable.ic_care);
        icons.put("278", R.drawable.ic_vitamines);
        icons.put("386", R.drawable.ic_medicine_hardware);
        icons.put("446", R.drawable.ic_man);
        icons.put("1", R.drawable.ic_motherandson);
        icons.put("366", R.drawable.ic_kveba);
        icons.put("359", R.drawable.ic_mouth);
        icons.put("406", R.drawable.ic_body);

        // Assigning local values...
        this.context = context;
        this.data = data;
        this.categoryTitle = categoryTitle;

        // Initialize imageloader
        initImageLoader();
    }

    public void initImageLoader(){

        // Needs a non-null context: with a null context the loader is left alone and isInited
        // stays false, so a later call can still perform the initialisation.
        if(!isInited && context != null){

            // initialize image loader
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            isInited = true;
        }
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

        // A recycled cell is reused when supplied; otherwise the grid item layout is inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_gridview, null);
        }

        // Color conversion
        int categoryColor1 = Color.parseColor("#7EB242");
        int categoryColor2 = Color.parseColor("#EAB434");
        int categoryColor3 = Color.parseColor("#D2008C");


        // Get the current object
        CategoryChild category = this.data.get(position);

        // Fetch views
        TextView gridImageTitle;
        ImageView myImage;


        // Bind views
        gridImageTitle = (TextView) convertView.findViewById(R.id.item_category_gridview_textview);
        myImage = (ImageView) convertView.findViewById(R.id.item_category_gridview_image);

        // Bundled icon if the category has one, otherwise the remote image
        try{
            // For id "515" the map gives ic_giftboxs and the bundled icon is shown. For an id with
            // no entry, icons.get returns null and unboxing it to int throws NullPointerException,
            // which the catch turns into the remote-image path.
            myImage.setImageResource(icons.get(category.getCategory_id()));
            // A recycled cell may still be loading the remote image of its earlier row.
            imageLoader.cancelDisplayTask(myImage);
        } catch (Exception e){
            // The remote image is requested with display options sized from 100dp converted to
            // pixels through UIUtils.
            imageLoader.displayImage(category.getImage(), myImage, HomeActivity.
                    getImageDisplayerOptions((int) UIUtils.convertDpToPixel(100, context)));
        }

        // Set Font
        gridImageTitle.setTypeface(CustomFontHelper.getCustomFont("psp", context));
        // The title is set on every bind, replacing whatever text a recycled cell showed for its
        // earlier row.
        gridImageTitle.setText(category.getCategory_name());

        return convertView;
    }

}
