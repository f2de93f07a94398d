/*
 * Declares navigation callbacks for card and gift screens; each open method takes what the next
 * screen needs, such as a Card, Gift, Clinic or purchase ID, and setActionbarTitle changes the
 * title.
 */
package ge.mobility.psp.callback;

import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;

public interface CardNavigationInterface
{
    public void openAddCard();
    public void openCardHomeFragment();
    public void setActionbarTitle(String title);
    public void openCardDetails(Card card);
    public void removeBackstackCallBack();
    public void openTicketDetails(String purchaseID);

    public void openGiftsList();
    public void openGiftsCart();
    public void openGiftsDetail(Gift gift);
    public void openGiftsPurchaseFragment();
    public void openFinalPurchaseFragment(Clinic clinic);
}
