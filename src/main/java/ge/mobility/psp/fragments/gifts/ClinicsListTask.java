/*
 * Loads the clinics for an area id on a worker thread and reports to the GiftsInterface listener.
 * The listener receives onProcessStarted on the UI thread before the request and
 * onClinicsListTaskComplete after it. The list is the service response's data.
 * ClientProtocolException, IOException and JSONException are printed and become null, which the
 * listener still receives and must handle.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.GiftsInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ClinicsListTask extends AsyncTask<Integer, Integer, ArrayList<Clinic>>{

	private Context mContext;
	private GiftsInterface listener;
	private String area_id;
	
	public ClinicsListTask(Context context,GiftsInterface listener,String area_id) {
		
		super();
		mContext = context;
		this.listener = listener;
		this.area_id = area_id;
	}

	@Override
	protected ArrayList<Clinic> doInBackground(Integer... params) {

		try {
			return PspService.getInstance().getClinicList(area_id).getData();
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
		
		listener.onProcessStarted();
	}

	@Override
	protected void onPostExecute(ArrayList<Clinic> result) {
		super.onPostExecute(result);
		
		listener.onClinicsListTaskComplete(result);
	}
	
}
