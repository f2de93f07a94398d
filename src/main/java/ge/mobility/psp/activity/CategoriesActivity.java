/*
 * Hosts category browsing in one fragment container. onCreate picks a title and color from the
 * integer "category" extra and shows the root CategoryViewPagerFragment. The navigation callbacks
 * then stack subcategory, product list, product detail, map and pharmacy-list fragments on top,
 * and each one goes onto the back stack. A private titles list is kept beside that stack so
 * onBackPressed can put back the previous action bar title. The options menu adds a search view,
 * whose clicks add a tagged SearchFragment and whose text changes are passed to it, plus a cart
 * entry.
 */
package ge.mobility.psp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.callback.ProgressDialogCallbacks;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.fragment.MapFragment;
import ge.mobility.psp.fragment.category.CategoryViewPagerFragment;
import ge.mobility.psp.fragment.search.SearchFragment;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.fragments.stores.PharmacyListFragment;
import ge.mobility.psp.fragmnets.products.ProductDetailFragment;
import ge.mobility.psp.fragmnets.products.ProductsListFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.StringValidator;

import java.util.ArrayList;
import java.util.List;

public class CategoriesActivity extends BaseActivity
        implements CategoryNavigationCallbacks, ProgressDialogCallbacks {

    /**
     * Category code read from the launching intent; only 1, 2 and 3 select a title and color, and
     * any other value leaves the title null.
     */
    public int category;
    private SearchView search;

    /**
     * Static, so the color of the most recently created category screen can be read without a
     * reference to this activity; it keeps its old value when the code matches no case.
     */
    public static int COLOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() must be non-null here; a missing "category" key yields 0, which matches no
        // case below.
        category = getIntent().getExtras().getInt("category");
        String title = null;
        switch (category) {
            case 1:
                title = "აფთიაქი";
                COLOR = Color.parseColor("#7EB242");
                break;
            case 2:
                title = "ოჯახზე ზრუნვა";
                COLOR = Color.parseColor("#EAB434");
                break;
            case 3:
                title = "სილამაზე";
                COLOR = Color.parseColor("#D2008C");
                break;
        }

        // The root title is the first titles entry, so onBackPressed falls back to it once every
        // pushed fragment has been popped.
        titles.add(title);

        getSupportActionBar().setTitle(title);

        // The root fragment uses replace and is not added to the back stack, so back from the root
        // leaves the activity instead of showing an empty container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_categories_frame,
                CategoryViewPagerFragment.newInstance(title, 0)).commit();

    }

    /**
     * Titles in the order fragments were pushed; onBackPressed drops the last one and shows the
     * new last one.
     */
    private List<String> titles = new ArrayList<String>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.categories_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.categories_search);
        MenuItem cart = menu.findItem(R.id.menu_cart);
        // The cart item is shown only while UserProvider reports a logged-in user; the check runs
        // each time the menu is created.
        if (UserProvider.getInstance().isUserLoggedIn()) {
            cart.setVisible(true);
        } else {
            cart.setVisible(false);
        }

        search = (SearchView) menuItem.getActionView();
        search.setQueryHint("პროდუქტის ძებნა");

        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search fragment is added under the tag "fragment_search" so
                // onQueryTextChange can find it, and its back-stack entry lets the close button
                // pop it.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_categories_frame, new SearchFragment(), "fragment_search")
                        .addToBackStack("fragment_search").commit();
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView default; results are driven by
                // text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                BaseFragment fragment =
                        (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_search");
                // instanceof is false for null, so text typed before the search fragment exists is
                // ignored.
                if (fragment instanceof SearchFragment) {
                    // The query passes through StringValidator.validateString before it reaches
                    // searchProduct.
                    s = StringValidator.validateString(s);
                    Log.i("translated", s);
                    ((SearchFragment) fragment).searchProduct(s);
                }
                return true;
            }
        });

        // The close button is looked up by its framework id name, because SearchView gives no
        // direct accessor for it.
        int closeButtonId = search.getContext().getResources().
                getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = (ImageView) search.findViewById(closeButtonId);

        closeButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the search fragment's back-stack entry, then collapses the search view back
                // to its icon.
                getSupportFragmentManager().popBackStack();
                search.setIconified(true);
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
            // The up arrow goes through onBackPressed so the titles list is trimmed the same way
            // as with the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onSubcategoryClicked(CategoryChild categoryChild) {
        getSupportActionBar().setTitle(categoryChild.getCategory_name());
        // The subcategory name is pushed to match the back-stack entry added below.
        titles.add(categoryChild.getCategory_name());

        // The category id arrives as a String and is parsed here; a non-numeric id throws
        // NumberFormatException before the transaction runs.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_categories_frame, CategoryViewPagerFragment
                        .newInstance(categoryChild.getCategory_name(),
                                Integer.parseInt(categoryChild.getCategory_id())))
                .addToBackStack(null).commit();
    }

    /**
     * function to open product list in category when category id already known
     *
     * @param categoryChild - child category model
     */

    @Override
    public void openProductsListInCategory(CategoryChild categoryChild) {
        ProductsListFragment productsListFragment = new ProductsListFragment();
        titles.add(categoryChild.getCategory_name());

        Bundle args = new Bundle();
        // The whole CategoryChild is passed as a Parcelable under this key, not just its id.
        args.putParcelable("CATEGORY_ID_FOR_PRODUCT_LIST", categoryChild);
        productsListFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_categories_frame, productsListFragment).addToBackStack(null)
                .commit();
    }

    @Override
    public void onProductClicked(String productId) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        // An empty entry keeps titles the same length as the back stack; the detail screen can set
        // its own title through setActionbarTitle.
        titles.add("");
        Bundle args = new Bundle();
        args.putString("PRODUCT_ID", productId);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.content_categories_frame, fragment)
                .commit();
    }

    @Override
    public void openMap(Location location, Boolean inCategory, ArrayList<Store> stores) {
        MapFragment fragment = MapFragment.newInstance(stores);
        // replace with addToBackStack, so back restores the fragment that the map replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_categories_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public void setActionbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void openStoresForPill(ArrayList<Store> stores, String productShortName) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("MED_STORES", stores);
        args.putString("PRODUCT_SHORT_NAME", productShortName);
        PharmacyListFragment fragment = new PharmacyListFragment();
        fragment.setArguments(args);

        // Same replace-and-back-stack pattern as openMap, with the stores and product short name
        // passed as arguments.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_categories_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry, or finishes the activity when none is left; then
        // the last title is dropped and the new last one shown.
        super.onBackPressed();
        try {
            // Example: titles [root, Sub, ""] become [root, Sub] and the bar shows Sub; from
            // [root] the list empties, get(-1) throws, and the catch ignores it.
            titles.remove(titles.size() - 1);
            getSupportActionBar().setTitle(titles.get(titles.size() - 1));
        } catch (Exception e) {
        }

    }


    @Override
    public void showLoader() {
        // Loader calls from fragments map onto the progress dialog methods inherited from
        // BaseActivity.
        showProgressDialog(this);
    }

    @Override
    public void dismissLoader() {
        dismissProgressDialog();
    }
}
