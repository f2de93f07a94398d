/*
 * Builds one row per product in a list of products under review. Each row shows the thumbnail,
 * name, manufacturer, quantity and a line total of unit price times quantity. The adapter keeps
 * its own product list instead of the ArrayAdapter storage, so getCount and getView both read that
 * list. Each getView call first makes sure the shared image loader is configured, then inflates a
 * fresh row and fills it.
 */
package ge.mobility.psp.adapters.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.text.DecimalFormat;
import java.util.List;

public class RecheckProductsListAdapter extends ArrayAdapter<List<Product>> {

     /**
      * These view fields are reassigned on every getView call, so they point to the widgets of the
      * most recently built row only.
      */
     private TextView quantity, labelGel;

     ImageView productImage;

     TextView productName;
     TextView productManufacturer;
     TextView productPrice;
    List<Product> data;
    Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The guard belongs to this adapter instance: only its first getView call configures the
     * singleton loader.
     */
    private Boolean isInited = false;

    public RecheckProductsListAdapter(Context context, int textViewResourceId, List<Product> data) {
        super(context, textViewResourceId);
        this.data = data;
        this.context =context;

    }


    public void initImageLoader(){
        if(!isInited) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            isInited = true;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        initImageLoader();
        final View v;
        Product product;



        LayoutInflater vi;
        vi = LayoutInflater.from(getContext());
        product = data.get(position);

        if (product != null) {

            v = vi.inflate(R.layout.cell_recheck_products, null);


            quantity = (TextView) v.findViewById(R.id.recheck_product_price_quantity);
            quantity.setText(product.getQuantity() + "");

            labelGel = (TextView) v.findViewById(R.id.recheck_product_price_gel_label);

            productImage = (ImageView) v.findViewById(R.id.recheck_product_image);
            ImageLoader.getInstance().displayImage(
                    product.getProduct_thumb_image(),
                    productImage,
                    HomeActivity.getImageDisplayerOptions(50),
                    new AnimateFirstDisplayListener());

            productName = (TextView) v.findViewById(R.id.recheck_product_name);
            productManufacturer = (TextView) v.findViewById(R.id.recheck_product_manufacturer);
            productPrice = (TextView) v.findViewById(R.id.recheck_product_price);

            productName.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
            productManufacturer.setTypeface(CustomFontHelper.getCustomFont("pdp", getContext()));
            productPrice.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
            labelGel.setTypeface(CustomFontHelper.getCustomFont("lari", getContext()));

            productName.setText(product.getProduct_name());
            productManufacturer.setText(product.getManufacturer());


            // The price arrives as a string and is parsed here, and a non-numeric value makes
            // parseDouble throw NumberFormatException. The pattern prints at most two decimals and
            // drops trailing zeros. For example, price "3.333" with quantity 2 gives 6.666, shown
            // as 6.67, and "12.5" with quantity 2 gives 25.
            DecimalFormat df = new DecimalFormat("####.##");
            double productPrices = Double.parseDouble(product.getProduct_price()) * product.getQuantity();
            productPrice.setText(df.format(productPrices));


        }else
            v = null;



        return v;
    }

}
