/*
 * Shows the products home screen: a search field with autocomplete, a banner pager and a category
 * pager, all found in the inflated layout. Creating the view starts two background loads: the
 * category task keeps both pagers hidden until categories arrive, and a separate task fills the
 * banner pager. Each text change with at least three validated characters starts a new search
 * task, and its non-empty result becomes both mProductsList and the autocomplete adapter. Clicking
 * a suggestion passes that product's id to the host activity. The host must implement
 * HomeNavigationInterface, because onAttach stores it in mListener before any view callback uses
 * it.
 */
package ge.mobility.psp.fragmnets.products;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.adapters.BannerViewpagerAdapter;
import ge.mobility.psp.adapters.CategoryViewpagerAdapter;
import ge.mobility.psp.adapters.SearchListAdapter;
import ge.mobility.psp.entities.Banner;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.CustomViewPager;
import ge.mobility.psp.utils.StringValidator;
import ge.mobility.psp.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ProductsHomeFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach; it receives search clicks, the action bar title and the back
     * stack removal when loading categories fails.
     */
    private HomeNavigationInterface mListener;
    private InputMethodManager mInputManager;
    private AutoCompleteTextView mSearchField;
    private List<Bitmap> imageArray;
    private CustomViewPager mcategoryViewPager;
    /**
     * Filled only on the first call to setFragmentsArray, so later category loads reuse these same
     * two page fragments.
     */
    private List<ProductsHomeCategoryGridview> mFragmentsList = new ArrayList<>();
    private CustomViewPager mBannerViewPager;
    /**
     * Written each time startProductCategoryListtask launches a category task; the reference is
     * weak, so it does not keep the task alive.
     */
    private WeakReference<ProductCategoryListTask> asyncTaskWeakReferenceCategoryList;
    private ArrayList<CategoryChild> mHomeCategories;
    /**
     * The last non-empty search result, indexed by the clicked row in the item click handler; it
     * stays null until a search returns products.
     */
    private ArrayList<Product> mProductsList;
    private Boolean first = true;
    final Handler handler = new Handler();
    private Timer t = new Timer();
    private TimerTask myTask;
    private Timer myTimer;
    private Boolean isCanceled = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails this cast, and the exception is
            // rethrown with a message, so attaching fails at once.
            mListener = (HomeNavigationInterface) activity;
            mInputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the basket and user icon
        // items would keep their default visibility.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_basket);
        MenuItem userIcon = menu.findItem(R.id.action_health_user_icon);


        // The basket is shown only when UserProvider's current user has a non-null id; the user
        // icon below is hidden in both cases.
        if (UserProvider.getInstance().getUser().getId() != null) {
            item.setVisible(true);
        } else
            item.setVisible(false);

        userIcon.setVisible(false);

        mListener.setActionBar(R.string.menu_products);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_home,
                container, false);

        mSearchField = (AutoCompleteTextView) view
                .findViewById(R.id.fragment_products_home_autocomplete_search);
        mBannerViewPager = (CustomViewPager) view
                .findViewById(R.id.fragment_product_home_banner_viewpager);
        mcategoryViewPager = (CustomViewPager) view
                .findViewById(R.id.fragment_product_home_bottom_half_viewpager);
        // The field takes the custom font looked up under "lowercase", using the application
        // context.
        mSearchField.setTypeface(CustomFontHelper.getCustomFont("lowercase",
                getActivity().getApplicationContext()));
        // The hint is cleared on every focus change, whether the field gains or loses focus, and
        // nothing restores it afterwards.
        mSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mSearchField.setHint("");
            }
        });

        mSearchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String product_id;
                // The first int parameter is the clicked row, which is used here as the index into
                // mProductsList. This holds because the search task replaces mProductsList only
                // together with the adapter built from it.
                if (!mProductsList.isEmpty())
                    product_id = mProductsList.get(position).getProduct_id();
                    else
                    product_id = null;
                // Clearing the text fires onTextChanged with an empty string, which is shorter
                // than three characters, so no new search starts here.
                mSearchField.setText("");
                // SHOW_FORCED is passed to toggleSoftInput, so the call flips the keyboard's
                // current state rather than only hiding it.
                mInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                mListener.onSearchItemClicked(product_id);
            }
        });


        mSearchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("text changed ", "=>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
                );

                // For example, typing "a", "ab" and then "abc" starts a request only at "abc", and
                // each later character starts another task. A null result from the validator also
                // skips the search.
                String input = StringValidator.validateString(mSearchField.getText().toString());
                if (input != null && input.length() >= 3) {
                    searchProduct(input);
                    Log.i("Done", "Request....=>>>>>>>>>>>");
                }

            }
        });

        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a KeyEvent carrying the Enter key code is handled: it hides the keyboard
                // and returns true to consume the action. An editor action with a null event
                // returns false, leaving the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;

                }
                return false;
            }
        });

        // The category task hides both pagers when it starts, so banners loaded here stay hidden
        // until the category list has arrived.
        startProductCategoryListtask();
        getBanners();

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void getBanners() {
        new AsyncTask<Integer, Void, ArrayList<Banner>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<Banner> doInBackground(
                    Integer... params) {

                try {
                    // The banner language is fixed to "ka" whatever the device locale.
                    String lang = "ka";
                    return PspService.getInstance().getBannerList(lang).getData();
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when any of the three caught exceptions occurs; the null result leaves
                // the banner pager without an adapter.
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Banner> result) {
                super.onPostExecute(result);
                // The task can finish after the fragment has detached, and getChildFragmentManager
                // and the adapter both need an attached activity.
                if (result!=null && !result.isEmpty() && getActivity()!=null) {
                    mBannerViewPager.setAdapter(new BannerViewpagerAdapter(getChildFragmentManager(),getActivity(), result));
                }
            }
        }.execute();
    }

    public void searchProduct(final String keyword) {
        new AsyncTask<Integer, Void, ArrayList<Product>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<Product> doInBackground(
                    Integer... params) {
                ArrayList<Product> products = null;
                try {
                    // Only the keyword is passed; every other search argument is null.
                    products = PspService.getInstance()
                            .searchForProduct2(keyword, null, null, null, null, null, null).getData();
                    return products;
                } catch (JSONException e) {
                    // Only JSONException is caught here, so on that error products stays null and
                    // onPostExecute changes nothing.
                    e.printStackTrace();
                }
                return products;
            }

            @Override
            protected void onPostExecute(ArrayList<Product> products) {
                super.onPostExecute(products);
                // The list is stored only with its adapter, so the item click handler reads the
                // list the adapter shows; a detached fragment takes neither.
                if (products != null && !products.isEmpty() && getActivity() != null) {
                    mProductsList = products;
                    mSearchField.setAdapter(
                            new SearchListAdapter(getActivity().getApplicationContext(), R.layout.search_list_item, products));
                }
            }
        }.execute();
    }


    /**
     * Both pages receive mHomeCategories as it is on the first call, with page indexes 0 and 1. A
     * later call returns the same two fragments, so a newer category list does not reach them
     * through this method.
     */
    public List<ProductsHomeCategoryGridview> setFragmentsArray() {
        if (mFragmentsList.isEmpty()) {
            mFragmentsList.add(ProductsHomeCategoryGridview.newInstance(0,
                    mHomeCategories));
            mFragmentsList.add(ProductsHomeCategoryGridview.newInstance(1,
                    mHomeCategories));
        }
        return mFragmentsList;
    }

    private void startProductCategoryListtask() {

        ProductCategoryListTask task = new ProductCategoryListTask(
                this);
        asyncTaskWeakReferenceCategoryList = new WeakReference<>(task);
        task.execute();
        // The pagers are hidden after execute, but onPostExecute runs later on the main thread, so
        // it cannot make them visible before these two calls have run.
        mBannerViewPager.setVisibility(View.GONE);
        mcategoryViewPager.setVisibility(View.GONE);
    }

    // ---------------------ASYNCK CLASS GET
    private class ProductCategoryListTask extends
            AsyncTask<Integer, Void, ArrayList<CategoryChild>> {
        /**
         * Checked in onPostExecute so that results arriving after the fragment is collected do not
         * touch its views.
         */
        private WeakReference<ProductsHomeFragment> fragmentWeakRef;

        private ProductCategoryListTask(ProductsHomeFragment fragment) {
            this.fragmentWeakRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<CategoryChild> doInBackground(
                Integer... parameters) {
            ArrayList<CategoryChild> categories = null;

            try {
                // Requests the category list with the argument "0"; any of the three caught
                // exceptions turns the result into null.
                categories = PspService.getInstance()
                        .getCategoryList(String.valueOf(0)).getData();
                return categories;

            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(
                ArrayList<CategoryChild> result) {
            super.onPostExecute(result);
            // When the fragment is still referenced, a non-null result shows the pagers and builds
            // the category adapter, and a null result means the request failed.
            if (fragmentWeakRef.get() != null) {
                if (result != null) {

                    // The pagers are made visible and the categories stored before the activity
                    // check, so both happen even when the adapter cannot be built.
                    mBannerViewPager.setVisibility(View.VISIBLE);
                    mcategoryViewPager.setVisibility(View.VISIBLE);
                    mHomeCategories = result;

                    if (getActivity() == null)
                        return;

                    // The adapter gets the two page fragments from setFragmentsArray, which read
                    // the mHomeCategories value stored just above.
                    mcategoryViewPager.setAdapter(new CategoryViewpagerAdapter(
                            getChildFragmentManager(), getActivity()
                            .getApplicationContext(), setFragmentsArray()));
                } else {
                    if (getActivity() != null) {
                        // On a failed load the host is asked to remove its back stack entry, and a
                        // toast is shown, but only while an activity is attached.
                        mListener.removeBackstackCallBack();
                        Utils.showToast("შეამოწმეთ ინტერნეტ კავშირი", getActivity());
                    }
                }

            }
        }
    }

}
