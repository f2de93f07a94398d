package ge.mobility.psp.fragments.card;

import android.content.Context;
import android.os.AsyncTask;

import ge.mobility.psp.services.PspService;

import java.io.IOException;

import org.json.JSONException;

/**
 * Fetches the type of card card_id off the main thread and hands it to the listener, which builds
 * the card's barcode from it.
 */
public class CardDetailTAsk extends AsyncTask<Integer, Integer, String> {

    private Context mContext;
    private CardDeatailInterface listener;
    /**
     * Passed unchanged to PspService.getCardInfo.
     */
    private String card_id;

    public CardDetailTAsk(Context context, CardDeatailInterface listener, String card_id) {
        this.mContext = context;
        this.listener = listener;
        this.card_id = card_id;
    }

    /**
     * The Integer params are never read; the constructor supplies everything the task needs.
     */
    @Override
    protected String doInBackground(Integer... params) {

        String cardType = null;

        try {

            PspService service = PspService.getInstance();
            cardType = service.getCardInfo(card_id).getData();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when the call fails or the server does not answer with status 200.
        return cardType;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread. The listener is called even when the result is null, so it must
        // not be null itself.
        super.onPostExecute(result);

        // The listeners treat a null card type as "no card info" and keep their current state.
        listener.onCardInfoTaskComplete(result);
    }

}
