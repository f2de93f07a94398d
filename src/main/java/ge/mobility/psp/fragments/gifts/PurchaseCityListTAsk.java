package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.entities.City;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.GiftsInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Loads the cities (regions) where gifts can be collected, off the main thread. Results go back to
 * a GiftsInterface on the main thread; a failed load never reaches the listener.
 */
public class PurchaseCityListTAsk extends AsyncTask<Integer, Integer, ArrayList<City>> {

    private Context mContext;
    private GiftsInterface listener;

    public PurchaseCityListTAsk(Context context, GiftsInterface l) {

        mContext = context;
        listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the request starts. The params passed to execute are
        // never read.
        listener.onProcessStarted();
    }

    @Override
    protected ArrayList<City> doInBackground(Integer... params) {

        try {
            return PspService.getInstance().getRegionList().getData();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions. onPostExecute treats null as a failure
        // and does not call the listener.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<City> cities) {
        super.onPostExecute(cities);

        if(cities != null)
            listener.onPurchaseCityTaskComplete(cities);
    }
}
