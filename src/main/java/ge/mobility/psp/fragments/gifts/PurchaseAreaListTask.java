package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.entities.RegionArea;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.GiftsInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Loads the areas for one city off the main thread. Results go back to a GiftsInterface on the
 * main thread.
 */
public class PurchaseAreaListTask extends AsyncTask<Integer, Integer, ArrayList<RegionArea>>{

    private Context mContext;
    private String region_id;
    private GiftsInterface listener;

    public PurchaseAreaListTask(Context context, GiftsInterface l, String city_id) {

        mContext = context;
        listener = l;
        // The given city id is stored under the name region_id, and that value is what getAreaList
        // receives.
        region_id = city_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the request starts.
        listener.onProcessStarted();
    }

    @Override
    protected ArrayList<RegionArea> doInBackground(Integer... params) {

        try {
            // Any network or JSON failure falls through to a null result, which the listener
            // gets too.
            return PspService.getInstance().getAreaList(region_id).getData();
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
    protected void onPostExecute(ArrayList<RegionArea> regionAreas) {
        super.onPostExecute(regionAreas);

        // On failure the listener gets null, so it can drop the earlier city's areas and tell the
        // user.
        listener.onPurchaseAreaListTaskComplete(regionAreas);
    }
}
