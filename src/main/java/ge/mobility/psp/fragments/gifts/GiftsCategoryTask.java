package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.GiftsInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Loads the gift categories (as Brand objects: id and name) for the category tab of the gifts
 * list. The listener gets onProcessStarted before the load and the list afterwards; a failed load
 * is handed over as null.
 */
public class GiftsCategoryTask extends AsyncTask<Integer, Integer, ArrayList<Brand>> {

	private Context mContext;
	private GiftsInterface listener;

	public GiftsCategoryTask(Context context, GiftsInterface listener) {
		super();
		mContext = context;
		this.listener = listener;
	}

	@Override
	protected ArrayList<Brand> doInBackground(Integer... params) {

		// ClientProtocolException is a subclass of IOException, so it has to be caught first; the
		// reverse order does not compile.
		try {
			return PspService.getInstance().getGiftCategories().getData();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Runs on the main thread before doInBackground starts.
		listener.onProcessStarted();
	}

	@Override
	protected void onPostExecute(ArrayList<Brand> result) {
		super.onPostExecute(result);

		// A failed load reaches the listener as null.
		listener.onGiftCategoryTaskComplete(result);
	}

}
