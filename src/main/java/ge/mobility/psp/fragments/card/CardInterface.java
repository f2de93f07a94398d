package ge.mobility.psp.fragments.card;

/**
 * Listener handed to CardListAdapter; the adapter keeps it but calls nothing on it, so it has no
 * methods.
 */
public interface CardInterface {

}
