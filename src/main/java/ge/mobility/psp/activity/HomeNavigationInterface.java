/*
 * Declares the navigation requests a home-screen host takes from its fragments: opening feature
 * screens such as cart, checkout, health history, receipts, gifts, cards, news, stores, brands and
 * maps, plus drawer selection, picture actions, login and back-stack control. It holds no state
 * and sets no order of calls.
 */
package ge.mobility.psp.activity;

import android.graphics.Bitmap;
import android.location.Location;

import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.CalculatorToReceipt;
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
import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.entities.UserDeliveryAddress;

import java.util.ArrayList;
import java.util.List;

public interface HomeNavigationInterface {

    /**
     * Takes an int title, unlike the String in CategoriesActivity.setActionbarTitle.
     */
    void setActionBar(int title);

    /**
     * openAddNewHistoryFragment is overloaded three ways: with a record id, an existing
     * HealthHistory, or a Bitmap.
     */
    void openAddNewHistoryFragment(String recordId);

    void openAddNewHistoryFragment(HealthHistory healthHistory);

    void openCartFragment();

    void openFinalPurchaseFragment(Clinic clinic);

    void onNextButtonClickedInCheckoutFragment(ShippingOption shippingOption,
            UserDeliveryAddress userDeliveryAddress);

    void onNavigationDrawerItemSelected(int position);

    void onSearchItemClicked(String query);

    void onNewsItemClicked(List<News> news, int position);

    void openChangePassword();

    void openRegionListFragment();

    void openAddNewHistoryFragment(Bitmap bitmap);

    /**
     * removePicture, takePicture and chooseImage share an int id parameter, so each picture action
     * names its target in the same way.
     */
    void removePicture(int id);

    void takePicture(int id);

    void chooseImage(int id);

    void zoomProductImage(String url);

    void openProductsHome();

    void openProductCategory(ArrayList<CategoryChild> productCategories);

    void openSearchCitiesFragment(int regionId);

    void openProductList(CategoryChild categoryObjectForIndex, String id);

    void onBuyButtonClickedInCart(double totalPrice);

    void openDetailedNewsFromNotification(int newsId);

    /**
     * Same signature as CategoriesActivity.openMap, so map requests have one shape in both hosts.
     */
    void openMap(Location location, Boolean inCategory, ArrayList<Store> storeList);

    void openCardDetails(Card card);

    void openCardHomeFragment();

    void selectInDrawer(int groupPosition, int childPosition);

    void goToLogin();

    void openBrandDetails(Brand brand);

    void openNews();

    void openTicketDetails(String issueId);

    void openStores();

    void openBrands();

    /**
     * Matches CategoriesActivity.openStoresForPill: a store list plus the product short name.
     */
    void openStoresForPill(ArrayList<Store> storeList, String productShortName);

    /**
     * Back-stack control for the host, declared alongside the screen-opening calls.
     */
    void removeBackstackCallBack();

    void callStore(String phone);
    
    void openGiftsPurchaseFragment();

    void openGiftsDetail(Gift gift);

    void openAddNewFamilyMemberFragment(FamilyMember familyMember);

    void openOrderDetailedFragment(OrderHistory orderHistory);

    void openGiftHistoryDetail(GiftHistory giftHistory);

    void openAddCard();

    void openDetailedHealthHistory(HealthHistory healthHistory);

    void openHealthProfileFragment();

    /**
     * openAddNewReceipt is overloaded: with a Receipt plus a history flag, or with a
     * CalculatorToReceipt.
     */
    void openAddNewReceipt(Receipt receipt, boolean history);
    
    void openGiftsCart();

    void openGiftsList();

    void openAddNewReceipt(CalculatorToReceipt calculatorToReceipt);

    void openGiftsHistory();
}
