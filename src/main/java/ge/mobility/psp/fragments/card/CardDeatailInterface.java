package ge.mobility.psp.fragments.card;

import ge.mobility.psp.entities.Card;

import java.util.ArrayList;

/**
 * Callbacks of the card list and card detail tasks.
 */
public interface CardDeatailInterface {

    public void onCardListTaskComplete(ArrayList<Card> cards);
    /**
     * Called on the main thread by CardDetailTAsk's onPostExecute; cardType is null when the load
     * failed.
     */
    public void onCardInfoTaskComplete(String cardType);

}
