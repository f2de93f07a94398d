/*
 * Declares checkout navigation callbacks: one passes the checkout sum when buying, the other the
 * chosen shipping option and default delivery address.
 */
package ge.mobility.psp.callback;

import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.entities.UserDeliveryAddress;

public interface CartNavigationCallbacks
{
    public void onBuyClicked(double checkoutSum);
    public void onNextButtonClickedInCheckoutFragment(ShippingOption shippingOption, UserDeliveryAddress defaultDeliveryAddress);
}
