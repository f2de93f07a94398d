/*
 * Declares a pair of calls for showing and dismissing a loading indicator.
 */
package ge.mobility.psp.callback;

public interface ProgressDialogCallbacks
{
    public void showLoader();
    public void dismissLoader();
}
