/*
 * Shows the gifts in a cart as list rows with image, title, price, a quantity spinner and a delete
 * button, and sends cart changes to the server from those controls. Each row's button and spinner
 * carry the row position in their tags, refreshed on every getView, so handlers attached once at
 * inflation act on whatever gift the recycled row now shows. Picking a quantity starts an
 * AddGiftToBasketTask. Delete calls the service on a background thread and, on a 200 result,
 * starts CartGiftsListTask to reload the cart of GiftsCartFragment.activeCard.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.fragments.gifts.AddGiftToBasketTask;
import ge.mobility.psp.fragments.gifts.CartGiftsListTask;
import ge.mobility.psp.fragments.gifts.GiftsCartFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftDetailsInterface;
import ge.mobility.psp.utils.GiftsInterface;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GiftsCartListAdapter extends ArrayAdapter<Gift> {

	private Context mContext;

	/**
	 * Listener handed to CartGiftsListTask when the cart is reloaded after a delete.
	 */
	private GiftsInterface mButtonListener;

	/**
	 * Listener handed to AddGiftToBasketTask when a row's quantity changes.
	 */
	private GiftDetailsInterface mListener;

	/**
	 * Same list given to the ArrayAdapter superclass; the positions stored in button and spinner
	 * tags index into it.
	 */
	private ArrayList<Gift> giftsList;

	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions mOptions;

	public GiftsCartListAdapter(Context context, int resource,
			ArrayList<Gift> objects, GiftsInterface buttonListener,
			GiftDetailsInterface listener) {
		super(context, resource, objects);
		this.giftsList = objects;
		this.mContext = context;
		this.mButtonListener = buttonListener;
		this.mListener = listener;
	}

	/**
	 * Holds a row's child views so recycled rows skip lookups; kept as the row view's tag, apart
	 * from the position tags set on the button and spinner.
	 */
	private static class ViewHolder {

		ImageView cellImage;
		TextView giftName;
		TextView giftPrice;
		Spinner mQuantityEdit;
		Button deleteButton;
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
					R.layout.cell_for_fragment_giftbasket, parent, false);

			holder = new ViewHolder();

			holder.cellImage = (ImageView) convertView
					.findViewById(R.id.cell_for_fragment_giftbasket_imageview);
			holder.giftName = (TextView) convertView
					.findViewById(R.id.cell_for_fragment_giftbasket_giftname);
			holder.mQuantityEdit = (Spinner) convertView
					.findViewById(R.id.cell_for_fragment_giftbasket_editnumber);

			holder.deleteButton = (Button) convertView
					.findViewById(R.id.cell_for_fragment_giftbasket_deletebutton);

			holder.giftPrice = (TextView) convertView
					.findViewById(R.id.cell_for_fragment_giftbasket_giftprice);

			// Each new row gets its own spinner adapter over the gifts_quantity string array,
			// whose entries are later matched against the gift's quantity string.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(mContext, R.array.gifts_quantity,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.mQuantityEdit.setAdapter(adapter);

			// Attached once per inflated row; it finds the gift through the clicked button's
			// position tag, which getView sets before the row is shown.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					int id = (Integer) view.getTag();
					deleteFromCart(giftsList.get(id).getId(),
							GiftsCartFragment.activeCard.getCard_id());

				}
			});

			holder.mQuantityEdit
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {

							// The spinner tag holds the row position set on every getView, so a
							// recycled row reads and changes the item it now shows.
							Gift gift = giftsList.get((Integer) parent.getTag());
							String quantityString = parent.getItemAtPosition(
									pos).toString();

							// Only the difference to the current quantity is sent
							if (!quantityString.equals(gift.getQuantity())) {
								// Example: current quantity "2" and picked "5" send "3", and
								// picking "1" sends "-1"; both strings must parse as integers, or
								// valueOf throws.
								int quantity = Integer
										.valueOf(quantityString)
										- Integer.valueOf(gift.getQuantity());
								new AddGiftToBasketTask(mContext, mListener,
										gift.getId(), String
												.valueOf(quantity),
										HomeActivity.mCardId).execute();
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every getView so the delete handler and the quantity spinner find the
		// current position, and the spinner shows the current item's quantity.
		holder.deleteButton.setTag(position);
		holder.mQuantityEdit.setTag(position);
		// Selects the array entry whose text equals the gift's quantity. Because that entry equals
		// the current quantity, the resulting onItemSelected sends nothing.
		holder.mQuantityEdit.setSelection(((ArrayAdapter<CharSequence>) holder.mQuantityEdit
				.getAdapter()).getPosition(giftsList.get(position).getQuantity()));
		holder.giftName.setTypeface(CustomFontHelper.getCustomFont("lowercase",
				mContext));

		holder.deleteButton.setTypeface(CustomFontHelper.getCustomFont(
				"lowercase", mContext));

		holder.giftName.setText(giftsList.get(position).getTitle());
		
		// Replaces the "lowercase" font set earlier on the same view, so the title ends up in the
		// "psp" font.
		holder.giftName.setTypeface(CustomFontHelper.getCustomFont("psp",
				mContext));
		
		holder.giftPrice.setText(giftsList.get(position).getPrice());

		// The size argument is the pixel value UIUtils returns for 100 dp on this device, rather
		// than a fixed pixel count.
		imageLoader.displayImage(giftsList.get(position).getImage(),
				holder.cellImage, HomeActivity.getImageDisplayerOptions((int)UIUtils
						.convertDpToPixel(100, mContext)), imageListener);

		return convertView;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Checks the singleton's own state rather than a per-adapter flag, so calls from several
	 * adapters initialise it only once.
	 */
	public void initImageLoader() {

		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		}
	}

	public void deleteFromCart(final String gift_id, final String card_id) {

		// The network call runs in doInBackground off the main thread; a ClientProtocolException,
		// IOException or JSONException is printed and leaves the response null.
		new AsyncTask<Void, Void, Response<String>>() {

			@Override
			protected Response<String> doInBackground(Void... v) {
				Response<String> response = null;
				try {
					response = PspService.getInstance().deleteFromGiftsCart(
							gift_id, card_id);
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
			protected void onPostExecute(Response<String> response) {
				// A null response or any code other than 200 leaves the list as shown; on success
				// the whole cart is fetched again instead of the row being removed locally.
				if (response != null && response.getErrorCode() == 200) {
					new CartGiftsListTask(mContext, mButtonListener,
							GiftsCartFragment.activeCard.getCard_id())
							.execute();
				}
			}
		}.execute();

	}
}
