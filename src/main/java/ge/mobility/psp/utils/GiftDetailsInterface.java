package ge.mobility.psp.utils;

/**
 * Receives the server response after a gift is added to the cart.
 */
public interface GiftDetailsInterface {

    /**
     * A status of 200 means the gift was added; otherwise the message says why.
     */
    public void onGiftsDetailTaskComplete(Response<String> response);

}
