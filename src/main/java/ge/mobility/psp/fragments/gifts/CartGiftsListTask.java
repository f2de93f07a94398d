/*
 * Follows AsyncTask's order: onPreExecute runs on the UI thread, the service call runs on a
 * worker, and onPostExecute runs back on the UI thread, so both listener callbacks may update
 * views. The list passed on is the service response's getData(). ClientProtocolException,
 * IOException and JSONException are printed and become the null result.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.GiftsInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Loads the gifts in the cart for card_id. The listener gets onProcessStarted before the load, and
 * the gifts after it, or null on failure.
 */
public class CartGiftsListTask extends AsyncTask<Integer, Integer, ArrayList<Gift>> {

	private Context mContext;
	private GiftsInterface listener;
	private String card_id;
	
	public CartGiftsListTask(Context context,GiftsInterface listener,String card_id) {
		super();
		mContext = context;
		this.listener = listener;
		this.card_id = card_id;
	}

	@Override
	protected ArrayList<Gift> doInBackground(Integer... params) {

		try {
			return PspService.getInstance().getCartGiftsList(card_id).getData();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// Reached only after one of the caught exceptions.
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		listener.onProcessStarted();
	}

	@Override
	protected void onPostExecute(ArrayList<Gift> result) {
		super.onPostExecute(result);
		
		// Called for failures too, so the listener must accept a null list.
		listener.onCartGiftsListTaskComplete(result);
	}
	
}
