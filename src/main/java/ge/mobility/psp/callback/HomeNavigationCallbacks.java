/*
 * Declares navigation callbacks for the main screen flow: product lists and details, cards, news,
 * brands, map, order and health history, family members, receipts, password change and gifts, plus
 * setting the action bar title. Every method of CardNavigationInterface appears here with the same
 * signature, so one class can implement both interfaces with a single set of methods.
 */
package ge.mobility.psp.callback;

import android.location.Location;

import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.FamilyMember;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.GiftHistory;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.entities.OrderHistory;
import ge.mobility.psp.entities.Receipt;
import ge.mobility.psp.entities.Store;

import java.util.ArrayList;

public interface HomeNavigationCallbacks
{
    public void openProductList(String categoryId);
    public void setActionbarTitle(String title);
    public void openSearchCitiesFragment(int regionId);
    public void drowerItemSelected(int position);
    public void onProductClicked(String productId);
    /**
     * Overloads openProductList(String): this form takes a CategoryChild plus a search string
     * instead of a category ID.
     */
    public void openProductList(CategoryChild category, String search);
    public void openProductDetailes(String productId);
    public void openBarcodeFragment();
    public void openFinalPurchaseFragment(Clinic clinic);
    public void openRegionListFragment();
    public void openAddCard();
    public void openCardHomeFragment();
    public void openNewsDetailed(News news);
    public void openMap(Location myLocation, Boolean isClinic, ArrayList<Store> storeArray);
    public void openAboutUsFragment();

    public void openBrandDetails(Brand brand);
    public void openCardDetails(Card card);
    public void removeBackstackCallBack();
    public void openFavouriteProductsFragment();
    public void openTicketDetails(String purchaseID);
    public void openOrderHistoryFragment();
    public void openOrderDetailedFragment(OrderHistory orderHistory);
    public void openHealthHistoryFragment();
    public void openAddNewHistoryFragment(HealthHistory healthHistory);
    public void openDetailedHealthHistory(HealthHistory healthHistory);
    /**
     * Overload taking a String in place of a HealthHistory; since both parameters are reference
     * types, a bare null argument is ambiguous and needs a cast.
     */
    public void openAddNewHistoryFragment(String comesFrom);
    public void openAddNewFamilyMemberFragment(FamilyMember familyMember);
    public void openHealthProfileFragment();

    public void openReceiptFragment();
    public void openAddNewReceipt(Receipt receipt,boolean comedFromEdit);

    public void openChangePassword();

    public void openGiftsList();
    public void openGiftsCart();
    public void openGiftsHistory();
    public void openGiftHistoryDetail(GiftHistory hisoryItem);
    public void openGiftsDetail(Gift gift);
    public void openGiftsPurchaseFragment();
}
