/*
 * Declares category browsing callbacks: opening a category's products or a subcategory by
 * CategoryChild, a product by its ID, and store lists either on a map or for a named pill.
 */
package ge.mobility.psp.callback;

import android.location.Location;

import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Store;

import java.util.ArrayList;

public interface CategoryNavigationCallbacks
{
    public void openProductsListInCategory(CategoryChild categoryChild);
    public void setActionbarTitle(String title);
    public void onProductClicked(String productId);
    public void onSubcategoryClicked(CategoryChild category);
    public void openMap(Location myLocation, Boolean isClinic, ArrayList<Store> storeArray);
    public void openStoresForPill(ArrayList<Store> storeArray, String pillName);

}
