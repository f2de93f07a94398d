/*
 * Fetches one page of gifts from PspService on a background thread and hands it to a
 * GiftsInterface listener on the main thread. The constructor stores the category, offset, page
 * size and sort as strings that are passed unchanged to getGiftsList; the Integer arguments of
 * execute are ignored.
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

public class GiftsListTask extends AsyncTask<Integer, Integer, ArrayList<Gift>>
{
	private Context mContext;
	private String start, limit, orderBy, orderType, categoryId;
	private GiftsInterface listener;

	public GiftsListTask(Context mContext, GiftsInterface listener, String categoryId, String start, String limit, String orderBy, String orderType)
	{
		this.mContext = mContext;
		this.listener = listener;
		this.categoryId = categoryId;
		this.start = start;
		this.limit = limit;
		this.orderBy = orderBy;
		this.orderType = orderType;
	}

	@Override
	protected ArrayList<Gift> doInBackground(Integer... params)
	{
		try
		{
			// ClientProtocolException, IOException and JSONException all turn into a null result;
			// other exceptions are not caught here.
			return PspService.getInstance().getGiftsList(categoryId, start, limit, orderBy, orderType).getData();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ArrayList<Gift> giftsArray)
	{
		super.onPostExecute(giftsArray);
		// On failure the listener is never called, so the caller gets no signal and keeps its
		// current spinner and list.
		if (giftsArray != null)
		{
			listener.onGiftsListTaskComplete(giftsArray);
		}
	}
}
