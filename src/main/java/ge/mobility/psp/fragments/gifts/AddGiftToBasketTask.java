/*
 * Adds a gift to a card's cart on a worker thread through PspService, using the gift id, quantity
 * and card id fixed at construction. A non-null response is passed to the listener's
 * onGiftsDetailTaskComplete on the UI thread. Network and JSON failures are printed, and the
 * listener is not called, so callers get no callback in that case.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.GiftDetailsInterface;
import ge.mobility.psp.utils.Response;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AddGiftToBasketTask extends AsyncTask<Integer, Integer, Response<String>> {

	private Context mContext;
	private GiftDetailsInterface listener;
	private String giftId,quantity,cardId,Id;
	
	public AddGiftToBasketTask(Context context,GiftDetailsInterface listener,String giftId,String quantity,String cardId) {
		super();
		mContext = context;
		this.listener = listener;
		this.giftId = giftId;
		this.quantity = quantity;
		this.cardId=cardId;
		
	}

	@Override
	protected Response<String> doInBackground(Integer... params) {

		try {
			return PspService.getInstance().addGiftToCart(giftId,quantity,cardId );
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

	}

	@Override
	protected void onPostExecute(Response<String> result) {
		super.onPostExecute(result);
		
		// The null check is what keeps failures from reaching the listener.
		if (result != null) {
			listener.onGiftsDetailTaskComplete(result);
		}
	}
	
}
