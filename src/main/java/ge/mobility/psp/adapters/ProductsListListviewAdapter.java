/*
 * Binds each ProductInfo to a product cell that shows the manufacturer, name, category, price and
 * thumbnail, plus a cart control and, in favourites mode, a remove button. getView reuses cells
 * through a ViewHolder kept as the view tag, and tints each new cell from the hosting
 * CategoriesActivity's category. It also wires click listeners that call addToCart or
 * deleteFavourite. Both run their server calls on AsyncTask background threads and report back
 * with toasts. addToCart also drives the host's loader, so the context must implement
 * ProgressDialogCallbacks, and a successful delete takes the product out of the shared list and
 * refreshes the rows.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.callback.ProgressDialogCallbacks;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.BitmapUtils;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ProductsListListviewAdapter extends ArrayAdapter<ProductInfo> {
    private Context mContext;
	/**
	 * The list given to the constructor; getCount, every bind, and the removal in deleteFavourite
	 * all work on it directly.
	 */
	private ArrayList<ProductInfo> productsList;
	private LayoutInflater inflater;

	private DisplayImageOptions mOptions;
	private ImageLoader imageLoader;
	/**
	 * Placeholder bitmap built once in the constructor from the no_photo resource and shown for
	 * products without a real thumbnail.
	 */
	private Bitmap decoded;
	/**
	 * Must be non-null, because getView unboxes it to choose whether the remove button is shown.
	 */
	private Boolean mFromFavourites;
	private static HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
	/**
	 * Makes initImageLoader run its init only once for this adapter instance.
	 */
	private Boolean isInited = false;
    private String givenImageUrl;
	
	/**
	 * mOptions is passed unchanged to every thumbnail displayImage call; isFromFavourites switches
	 * on the remove button for all rows.
	 */
	public ProductsListListviewAdapter(Context mContext,
			int layoutResourceId, ArrayList<ProductInfo> data,DisplayImageOptions mOptions,Boolean isFromFavourites) {
		super(mContext, layoutResourceId,data);
		this.productsList = data;
		this.mContext = mContext;
		this.mOptions = mOptions;
		this.mFromFavourites = isFromFavourites;
		imageLoader = ImageLoader.getInstance();
		// The resource is encoded to PNG bytes in memory and decoded again, and the resulting
		// bitmap is kept in decoded.
		Bitmap bmDecoded = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.no_photo);

		ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
		bmDecoded.compress(Bitmap.CompressFormat.PNG, 20, bytearroutstream);

		ByteArrayInputStream bytearrinputstream = new ByteArrayInputStream(
				bytearroutstream.toByteArray());

		decoded = BitmapFactory.decodeStream(bytearrinputstream);
	}

	

	@Override
	public int getCount() {
	    return productsList.size();
	}

	@Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an earlier item is removed.
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // The image loader has to be initialised before displayImage is called further down.
	    initImageLoader();

	    final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	    ViewHolder holder;

        // Only a newly inflated cell is looked up and tinted; a recycled cell keeps the holder and
        // colours it was created with.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_products_list_cell_item, parent, false);
            holder = new ViewHolder();

            holder.cartContainer = (RelativeLayout) convertView.findViewById(R.id.fragment_products_list_cell_item_cart_container);
            holder.price = (TextView) convertView.findViewById(R.id.fragment_products_list_cell_item_price);
            holder.cellImage = (ImageView) convertView.findViewById(R.id.fragment_products_list_cell_image);
            holder.manufacturer = (TextView) convertView.findViewById(R.id.fragment_products_list_cell_manufacturer);
            holder.productName = (TextView) convertView.findViewById(R.id.fragment_products_list_cell_product_name);
            holder.productCategoryName = (TextView) convertView.findViewById(R.id.fragment_products_list_cell_category);
            holder.gelSymbol = (TextView) convertView.findViewById(R.id.fragment_products_list_cell_item_gel_symbol);
            holder.buttonRemove=(Button) convertView.findViewById(R.id.cell_fabourites_item_remove);

            try {
                // If the context is not a CategoriesActivity, the cast throws, the exception is
                // caught, and the cell keeps its layout's default colours.
                CategoriesActivity activity = (CategoriesActivity) mContext;

                // Categories 1, 2 and 3 pick the green, yellow and purple backgrounds with
                // matching manufacturer text colours; any other value leaves the defaults.
                switch (activity.category) {
                    case 1:
                        holder.cartContainer.setBackgroundResource(R.drawable.green_round_background);
                        holder.manufacturer.setTextColor(Color.parseColor("#7EB242"));
                        break;
                    case 2:
                        holder.cartContainer.setBackgroundResource(R.drawable.yellow_round_background);
                        holder.manufacturer.setTextColor(Color.parseColor("#EAB434"));
                        break;
                    case 3:
                        holder.cartContainer.setBackgroundResource(R.drawable.purple_round_background);
                        holder.manufacturer.setTextColor(Color.parseColor("#D2008C"));
                        break;
                    default:break;
                }
                
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            // Storing the holder lets a later bind of this view skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(mFromFavourites){
            holder.buttonRemove.setVisibility(View.VISIBLE);
        }else{
            holder.buttonRemove.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so that it captures this row's position; it
        // reads the current user's id, so it relies on a logged-in user.
        holder.buttonRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFavourite(UserProvider.getInstance().getUser().getId(), productsList.get(position).getProduct_id(), position);
            }
        });
        // Fonts are applied on every bind, to new and recycled cells alike.
        holder.manufacturer.setTypeface(CustomFontHelper.getCustomFont("psp", mContext));

        holder.productName.setTypeface(CustomFontHelper.getCustomFont("psp", mContext));

        holder.productCategoryName.setTypeface(CustomFontHelper.getCustomFont("psp", mContext));

        holder.price.setTypeface(CustomFontHelper.getCustomFont("psp", mContext));
		holder.gelSymbol.setTypeface(CustomFontHelper.getCustomFont("lari", mContext));


		holder.manufacturer.setText(productsList.get(position).getManufacturer());
        holder.price.setText(productsList.get(position).getProduct_price());
        holder.productName.setText(productsList.get(position).getProduct_name());
		holder.productCategoryName.setText(productsList.get(position).getCategory_name());

		// The category line is hidden when the name is null or the literal text "null".
		if(productsList.get(position).getCategory_name() != null && !productsList.get(position).getCategory_name().equals("null"))
			holder.productCategoryName.setVisibility(View.VISIBLE);
		else
			holder.productCategoryName.setVisibility(View.GONE);

		// With no user the cart control is hidden, so the cart click below, which reads the user's
		// id, can only be reached while a user is set.
		if(UserProvider.getInstance().getUser() == null){
			holder.cartContainer.setVisibility(View.GONE);
		}else{
			holder.cartContainer.setVisibility(View.VISIBLE);
		}

		holder.cartContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String productId = productsList.get(position).getProduct_id();
				// Each tap adds exactly one unit of the product.
				String quantity = "1";
				String userId = UserProvider.getInstance().getUser().getId();
				addToCart(productId, quantity, userId);

			}
		});
		// Show the placeholder when the server has no real thumbnail for the product
		if (productsList.get(position).getProduct_thumb_image() != null && !productsList.get(position).getProduct_thumb_image().equals("http://shop.example/components/com_virtuemart/shop_image/product/resized/noimage.jpg") && !productsList.get(position).getProduct_thumb_image().equals("http://shop.example/components/com_virtuemart/shop_image/product/")) {
            // The thumbnail loads asynchronously into the cell image, and the listener handles the
            // first display of each image.
            imageLoader.displayImage(productsList.get(position).getProduct_thumb_image(), holder.cellImage, mOptions,animateFirstListener);
		}
		else{
			// The shared placeholder is passed through getCroppedBitmap again on every bind that
			// needs it.
			holder.cellImage.setImageBitmap(BitmapUtils.getCroppedBitmap(decoded));
		}

	    return convertView;
	}

	/**
	 * Sends one add-to-cart request on AsyncTask's thread pool executor, so it can run alongside
	 * other tasks, and shows the host's loader for its duration.
	 */
	public void addToCart(final String productId, final String quantity, final String userId) {

		new AsyncTask<Void, Void, Response<String>>() {
			@Override
			protected Response<String> doInBackground(Void... params) {
				// Stays null if any of the three caught exceptions occurs; onPostExecute then only
				// dismisses the loader and shows no toast.
				Response<String> response = null;
				try {
					response = PspService.getInstance().addToCart(productId, quantity, userId);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return response;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Runs on the UI thread before the request; the context must implement
				// ProgressDialogCallbacks or this cast throws.
				ProgressDialogCallbacks callbacks = (ProgressDialogCallbacks) mContext;
				callbacks.showLoader();
			}

			@Override
			protected void onPostExecute(Response<String> response) {

				ProgressDialogCallbacks callbacks = (ProgressDialogCallbacks) mContext;
				callbacks.dismissLoader();

				// Code 200 shows a fixed success message; any other code shows the message
				// returned in the response.
				if (response != null && mContext != null) {
					if (response.getErrorCode() == 200) {
						showToast("თქვენ წარმატებით დაამატეთ პროდუქტი კალათაში");
					}else {
						showToast(response.getMessage());
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Shows a long toast with its message view centred and set to the Georgian font; the null
	 * check covers toasts whose view has no standard message TextView.
	 */
	public void showToast(String message) {
		if(mContext != null) {
			Toast mToast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);

			TextView v = (TextView) mToast.getView()
					.findViewById(android.R.id.message);
			if (v != null) {
				v.setTypeface(CustomFontHelper.getCustomFont("noto-geo-regular", mContext));
				v.setGravity(Gravity.CENTER);
			}
			mToast.show();
		}
	}
    private static class ViewHolder{
        TextView price;
        ImageView cellImage;
        TextView manufacturer;
        TextView productName;
        TextView productCategoryName;
        RelativeLayout cartContainer;
        TextView cartIcon;
        Button buttonRemove;
        TextView gelSymbol;
    }

	/**
	 * Initialises the ImageLoader singleton with its default configuration the first time this
	 * adapter binds a row.
	 */
	public void initImageLoader(){
		if(!isInited){
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			isInited = true;
		}
	}
	
	/**
	 * Removes a favourite on the server, then drops the item that was at index from the list on
	 * success.
	 */
	public void deleteFavourite(final String user_id, final String product_id, final int index){
		// The row's product is taken now, as an earlier removal may shift the indexes meanwhile.
		final ProductInfo product = productsList.get(index);
		
		// Runs on AsyncTask's default executor; only a result of 200 leads to a toast and to
		// removing the row.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Left at 0 when the call throws, so a failed request leaves the list unchanged
				// and shows nothing.
				int res=0;
				try{
					res = PspService.getInstance().deleteFromFavourites(user_id, product_id);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return res;
			}
			
			@Override
			protected void onPostExecute(Integer result) {

				if(result == 200){
					Toast mToast = Toast.makeText(mContext, "თქვენ წარმატებით წაშალეთ პროდუქტი ფავორიტებიდან", Toast.LENGTH_SHORT);
					TextView v = (TextView) mToast.getView().findViewById(android.R.id.message);
					
					if( v != null) {
						v.setTypeface(CustomFontHelper.getCustomFont("noto-geo-regular",mContext));
					    v.setGravity(Gravity.CENTER);
					}
					
					mToast.show();	
					
					// Removes the product tapped, wherever it now is in the list.
					productsList.remove(product);
					// Refreshes the list so the removed product's row disappears and later rows
					// move up one position.
					notifyDataSetChanged();
				}
			}
			
		}.execute();
	}
}
