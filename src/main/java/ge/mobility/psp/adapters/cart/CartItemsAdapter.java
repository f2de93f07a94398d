/*
 * Builds one cart row per product and keeps the cart total shown by CartFragment in step with the
 * user's edits. getView inflates a row, binds text, fonts and thumbnail, and fills a quantity
 * spinner bounded by stock. A new selection changes the product's quantity, adjusts the static
 * CartFragment.totalMoney and its labels, and posts the whole list through updateCart on a
 * background thread. The remove button confirms, drops the product from the shared list, lowers
 * the total and calls deleteItemFromCart. In both tasks a response code other than 200 shows the
 * server message in a dialog.
 */
package ge.mobility.psp.adapters.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CartActivity;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.fragments.cart.CartFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartItemsAdapter extends ArrayAdapter<List<Product>>{

	/**
	 * These row views are reassigned on every getView call, so each field refers to the views of
	 * the row bound most recently.
	 */
	TextView productManufacturer;
	TextView productPrice;
	TextView productName;
	private TextView lariSymbol;
	EditText productQuantity;
	Button removeItem;
	ImageView productImage;
	ProgressBar progressbar;
	
	
	/**
	 * data is the caller's list itself, not a copy, so removals and quantity changes made here
	 * change the caller's list.
	 */
	Context context;
	List<Product> data;
	PspService service;
	
	/**
	 * Set by initImageLoader so the shared ImageLoader is initialised at most once per adapter
	 * instance.
	 */
	private Boolean isInited = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Only the resource id goes to the superclass; rows and count come from data through the
	 * overridden getCount and getView.
	 */
	public CartItemsAdapter(Context context, int textViewResourceId,List<Product> data, PspService service) {
		super(context, textViewResourceId);
		this.data = data;
		this.service = service;
		this.context = context;
	}

	public void initImageLoader(){
    	if(!isInited){
    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    		isInited = true;
    	}
    }

	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loader must be initialised before displayImage is called further down in this
		// method.
		initImageLoader();
		final Product temp = data.get(position);
		LayoutInflater vi = LayoutInflater.from(getContext());
		View v = null;
		if (temp != null) {
			// convertView is not reused, so every call inflates a new row; a null product yields a
			// null view.
			v = vi.inflate(R.layout.cell_cart_item, null);
			
			final Spinner productQuantitySpinner = (Spinner)v.findViewById(R.id.cell_cart_item_number_of_items_spinner);
			progressbar = (ProgressBar)v.findViewById(R.id.cell_cart_item_progress);
			productName = (TextView)v.findViewById(R.id.cell_cart_item_product_name);
			productManufacturer = (TextView)v.findViewById(R.id.cell_cart_item_manufacturer_name);
			productPrice = (TextView)v.findViewById(R.id.cell_cart_item_price);
			productImage = (ImageView)v.findViewById(R.id.cell_cart_item_product_image);
			
			lariSymbol = (TextView)v.findViewById(R.id.cell_cart_item_price_currency);
			
			productName.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
			productManufacturer.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
			productPrice.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
			lariSymbol.setTypeface(CustomFontHelper.getCustomFont("lari", getContext()));
			
			removeItem = (Button)v.findViewById(R.id.cell_cart_item_remove);
			
			removeItem.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
			
			productName.setText(temp.getProduct_name());
			productManufacturer.setText(temp.getManufacturer());
			
			productPrice.setText(temp.getProduct_price());
			
			int prodNum;
			
			
			// Throws NumberFormatException if the stock value is not an integer.
			// The spinner offers one choice per item in stock; stock 5 gives choices 1 to 5. Stock 0
			// gives an empty spinner.
			prodNum = Integer.parseInt(temp.getProduct_in_stock());
			
			// The quantity stored in the cart, which may be larger than the current stock.
			int tempProdAmount = temp.getQuantity();
			
			
			List<Integer> productChoices = new ArrayList<Integer>();
			
			for(int i = 1; i<=prodNum ;i++ ){
				productChoices.add(i);
			}
			
			// The spinner items are the integers themselves, so position p holds quantity p + 1.
			ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(context, android.R.layout.simple_spinner_item, productChoices);
			
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			productQuantitySpinner.setAdapter(spinnerArrayAdapter);
			
			// the tag keeps the previously selected position
			if(prodNum<tempProdAmount){
				productQuantitySpinner.setSelection(prodNum-1);
				productQuantitySpinner.setTag(prodNum-1);
				
			}else{
				productQuantitySpinner.setSelection(tempProdAmount-1);
				productQuantitySpinner.setTag(tempProdAmount-1);
			}
			
			productQuantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> adapterView, View view,
						int selectedItemPosition, long selectedId) {
					
					int oldValue = (Integer)productQuantitySpinner.getTag();
					
					Log.i("tegebi", "tag "+oldValue+" pos "+selectedItemPosition);
					
					// Only a position different from the tag changes anything, which filters out
					// repeated reports of the current selection.
					if(((Integer)productQuantitySpinner.getTag())!=selectedItemPosition){
						
						int value = selectedItemPosition +1;
						Log.i("kalata", value+"");
						
						// Positions are one less than quantities, so the difference of the two
						// products equals the change in quantity times price. Example: price 10,
						// tag 1 (quantity 2), new position 3 (quantity 4): total minus 10 plus 30,
						// a rise of 20 for two more items.
						CartFragment.totalMoney = CartFragment.totalMoney-(oldValue*Double.parseDouble(temp.getProduct_price()))+(selectedItemPosition*Double.parseDouble(temp.getProduct_price()));
						
						// The pattern prints at most two decimals and drops trailing zeros: 12.50
						// prints as 12.5, 40.0 as 40.
						CartFragment.cartTotalMoney.setText(new DecimalFormat("####.##").format(CartFragment.totalMoney));
						// The smiles figure is a quarter of the total, so a total of 40 shows 10;
						// the text differs by whether a card is attached.
						if(!CartFragment.withCard){
 							CartFragment.labelSmiles.setText("დაამატე დაგროვებითი ბარათი და დააგროვე: "+new DecimalFormat("####.##").format(CartFragment.totalMoney/4)+"ღიმილი"); 
						}else{
 							CartFragment.labelSmiles.setText("ბარათზე "+CartFragment.mainCardNumber+" დაგერიცხებათ "+new DecimalFormat("####.##").format(CartFragment.totalMoney/4)+" ღიმილი"); 
						}

						progressbar.setVisibility(View.VISIBLE);
						// The product object inside data is changed in place before the full list
						// is sent to the server.
						temp.setQuantity(value);
	        			data.set(data.indexOf(temp), temp);
	        			assyncUpdateCart(data);
	        			// The tag moves to the new position only after the update, so the next
	        			// change is measured from this one.
	        			productQuantitySpinner.setTag(selectedItemPosition);
					}
				}

				public void onNothingSelected(AdapterView<?> adapterView) {
					
					
				}
				
			});
			
			new TextWatcher(){

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Toast.makeText(getContext(), "onChanged", Toast.LENGTH_SHORT).show();
					}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					if(s.toString().length()!=0){
						Integer.parseInt(s.toString());
					}
					CartFragment.totalMoney -= Double.parseDouble(temp.getProduct_price())*Double.parseDouble(s.toString());
				}

				public void afterTextChanged(Editable editable) {
					if(editable.toString().length()!=0 && Integer.parseInt(editable.toString())!=0){
						
						temp.setQuantity(Integer.parseInt(editable.toString()));
			        	data.set(data.indexOf(temp), temp);
			        	assyncUpdateCart(data);
			        	
			        	double itemTotal = 0;
			        	
			        	if(editable.toString().length()!=0){
			        		itemTotal = Double.parseDouble(temp.getProduct_price())*Double.parseDouble(editable.toString());
			        	}
			        	
			        	CartFragment.totalMoney += itemTotal;
			        	if(CartFragment.totalMoney!=0){
				        	CartFragment.cartTotalMoney.setText(new DecimalFormat("####.##").format(CartFragment.totalMoney));
				        	if(!CartFragment.withCard){
		 							CartFragment.labelSmiles.setText("დაამატე დაგროვებითი ბარათი და დააგროვე: "+new DecimalFormat("####.##").format(CartFragment.totalMoney/4)+"ღიმილი"); 
								}else{
		 							CartFragment.labelSmiles.setText("ბარათზე "+CartFragment.mainCardNumber+" დაგერიცხებათ "+new DecimalFormat("####.##").format(CartFragment.totalMoney/4)+" ღიმილი"); 
								}
			        	}else{
			        		
			        		((CartActivity)context).finish();
			        	}
			        	CartFragment.cartTotalMoney.setVisibility(View.INVISIBLE);
			        	CartFragment.labelSmiles.setVisibility(View.INVISIBLE);
					}
				}
				
			};
			
			// The row's progress bar is hidden when the thumbnail finishes, fails or is cancelled.
			imageLoader.displayImage(temp.getProduct_thumb_image(), productImage, HomeActivity.getImageDisplayerOptions(500), new ImageLoadingListener(){

				public void onLoadingCancelled(String imageUri, View view) {
					progressbar.setVisibility(View.INVISIBLE);
				}

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressbar.setVisibility(View.INVISIBLE);
				}

				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressbar.setVisibility(View.INVISIBLE);
				}

				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
			});
			
			// Removal happens only after the user confirms in a dialog; the negative button does
			// nothing.
			removeItem.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					
					builder.setMessage("ნამდვილად გსურთ "+temp.getProduct_name()+"-ის წაშლა?").setPositiveButton("კი",  new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   
				        	   // Removal happens before the total is reduced by price times
				        	   // quantity; removing the last item closes the cart activity, which
				        	   // assumes context is a CartActivity.
				        	   data.remove(temp);
				        	   CartFragment.totalMoney = CartFragment.totalMoney - (Double.parseDouble(temp.getProduct_price())*temp.getQuantity());
				        	   
				        	   // An empty list means nothing is left in the cart, so the activity
				        	   // is closed instead of relabelled.
				        	   if(!data.isEmpty()){
						        	CartFragment.cartTotalMoney.setText(new DecimalFormat("####.##").format(CartFragment.totalMoney));
						        	if(!CartFragment.withCard){
		 							CartFragment.labelSmiles.setText("დაამატე დაგროვებითი ბარათი და დააგროვე: "+new DecimalFormat("####.##").format(CartFragment.totalMoney/4)+" ღიმილი"); 
								}else{
		 							CartFragment.labelSmiles.setText("ბარათზე "+CartFragment.mainCardNumber+" დაგერიცხებათ "+new DecimalFormat("####.##").format(CartFragment.totalMoney/4)+" ღიმილი"); 
								}
				        	   }else{
				        		   
				        		   ((CartActivity)context).finish();
				        	   }
				        	   
				        	   // getCount reads data, so this refresh drops the removed row; the
				        	   // server delete is started afterwards.
				        	   notifyDataSetChanged();
				        	   assyncDeleteItem(temp);
				        	   
				           }
				       })
				       .setNegativeButton("არა", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {

				           }
				       });
				    builder.create();
				    builder.show();
					
				}
				
			});

		}
		return v;
	}
	
	/**
	 * Asks the service to remove one product from the signed-in user's cart, off the UI thread on
	 * the shared thread pool. A DataException is printed and yields a null result, which
	 * onPostExecute ignores; code 200 is silent, and any other code shows the server message in a
	 * dialog.
	 */
	private void assyncDeleteItem(final Product product){
		new AsyncTask<Void, Void, Response<String>>(){
			
			@Override
			protected Response<String> doInBackground(
					Void... params) {
				Response<String> response = null;
				try {
					// Needs UserProvider to hold a user; the product is identified by its product
					// id.
					response = service.deleteItemFromCart(UserProvider.getInstance().getUser().getId(), product.getProduct_id());
				} catch (DataException e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(Response<String> result) {
				if (result != null){
					if (result.getErrorCode() == 200) {
					} else {
	
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						
						builder.setMessage(result.getMessage())
							.setPositiveButton("გასაგებია",  new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {

						           }
						       });
						builder.create();
						builder.show();

					}
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
	}
	
	/**
	 * Sends the whole product list as the user's cart, with the same result handling as
	 * assyncDeleteItem. It first shows the progress bar the field currently refers to.
	 */
	private void assyncUpdateCart(final List<Product> dataList){
		
		progressbar.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Response<String>>(){
			
			@Override
			protected Response<String> doInBackground(
					Void... params) {
				Response<String> response = null;
				try {
					// Each call posts every product with its current quantity, not only the one
					// that changed.
					response = service.updateCart(UserProvider.getInstance().getUser().getId(), dataList);
				} catch (DataException e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(Response<String> result) {
				if (result != null){
					if (result.getErrorCode() == 200) {
					} else {
	
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						
						builder.setMessage(result.getMessage())
							.setPositiveButton("გასაგებია",  new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {

						           }
						       });
						builder.create();
						builder.show();

					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
	}
	
	
}
