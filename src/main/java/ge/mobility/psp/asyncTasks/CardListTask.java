/*
 * Fetches the card list for one card id off the main thread and hands it to a listener back on the
 * main thread.
 */
package ge.mobility.psp.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.entities.Card;
import ge.mobility.psp.fragments.card.CardDeatailInterface;
import ge.mobility.psp.services.PspService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class CardListTask extends AsyncTask<Integer, Integer, ArrayList<Card>> {

    private Context mContext;
    private CardDeatailInterface  listener;
    private String card_id;

    public CardListTask(Context context, CardDeatailInterface listener, String card_id) {
        this.mContext = context;
        this.listener = listener;
        this.card_id = card_id;
    }

    @Override
    protected ArrayList<Card> doInBackground(Integer... params) {

        // The value stays null when the request or JSON parsing fails, and both exceptions are
        // only printed.
        ArrayList<Card> data = null;

        try {

            PspService service = PspService.getInstance();
            data = service.getCardList(card_id).getData();


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(ArrayList<Card> result) {
        super.onPostExecute(result);

        // A null result means the fetch failed, and the listener is then not called, so no
        // callback arrives on failure.
        if(result != null) {
            listener.onCardListTaskComplete(result);
        }
    }

}
