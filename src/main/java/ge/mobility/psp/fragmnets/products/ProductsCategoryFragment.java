/*
 * Shows one level of the product category tree as a grid and lets the user drill down, with a
 * drop-down tab list of categories and a product search field above it. onCreate reads the
 * starting children from the arguments, and onCreateView shows them in the grid and starts a task
 * that loads the top-level categories into the tab list. Grid and tab taps on a category with
 * children fetch that category's children in the background and replace the grid with them. Taps
 * on a leaf category, or a fetch that returns an empty list, hand the category to the host's
 * openProductList. The host activity must implement HomeNavigationInterface.
 */
package ge.mobility.psp.fragmnets.products;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.adapters.ProductsCategoryGridAdapter;
import ge.mobility.psp.adapters.SearchListAdapter;
import ge.mobility.psp.adapters.TabmenuListAdapter;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.StringValidator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ProductsCategoryFragment extends BaseFragment {

    private Activity mActivity;
    private TextView mHeadline;
    private ListView mCategoryListView;
    private GridView mcategoryGridview;
    private Button mButtonTabLeft, mButtonTabRight;
    private AutoCompleteTextView mSearchField;
    private HomeNavigationInterface buttonListener;
    /**
     * Top-level categories, replaced by ProductCategoryListTask once it loads them; empty until
     * then.
     */
    private ArrayList<CategoryChild> mMainCategories = new ArrayList<>();
    private int mParentCategoryId = 0;
    /**
     * Backs the tab list adapter, and the tab click handler indexes it by position, so it must
     * always be the same list last passed to setTabMenuListview. It stays null until the load task
     * or a grid tap sets it.
     */
    private ArrayList<CategoryChild> arrayForTabMenu;
    /**
     * Backs the grid adapter, and the grid click handler indexes it by position, so every
     * setGridItems call is paired with an assignment to this field.
     */
    private ArrayList<CategoryChild> arrayForGridItems;
    /**
     * Results of the latest non-empty search, which are the rows the drop-down is showing.
     */
    private ArrayList<Product> mProductsList;
    private WeakReference<ProductCategoryListTask> asyncTaskWeakReferenceCategoryList;
    private LinearLayout mTabListLinear;
    /**
     * Whether the tab list panel is visible; the right tab button toggles it and a tab list tap
     * clears it.
     */
    private Boolean isOpen = false;
    /**
     * Starting children from the "M_CATEGORY_LIST" argument; it must be non-empty because
     * onCreateView reads its first element.
     */
    private ArrayList<CategoryChild> mChildrenCategories;
    private InputMethodManager mInputManager;
    private ProgressBar mProgressBar;

    /**
     * A host that is not a HomeNavigationInterface makes the cast fail, and the failure is
     * rethrown with a message. The input method manager is cached here so the search handler can
     * close the keyboard.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActivity = activity;
            buttonListener = (HomeNavigationInterface) activity;
            mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onButtonPressed");
        }
    }

    /**
     * The basket item is shown only when the current user has an id, and the logo item is always
     * hidden. Both items must already be in the menu, because findItem returns null for a missing
     * id and the results are used unchecked.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_basket);
        MenuItem logo = menu.findItem(R.id.action_health_user_icon);

        if (UserProvider.getInstance().getUser().getId() != null) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        logo.setVisible(false);
        buttonListener.setActionBar(R.string.menu_products);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * While resumed the window pans for the keyboard instead of resizing, and onStop puts back the
     * resize mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mChildrenCategories = getArguments().getParcelableArrayList("M_CATEGORY_LIST");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_category, container, false);

        mHeadline = (TextView) view.findViewById(R.id.fragment_products_category_headline);
        mSearchField = (AutoCompleteTextView) view.findViewById(R.id.fragment_products_category_autocomplete_search);
        mButtonTabLeft = (Button) view.findViewById(R.id.fragment_product_category_tab_button_left);
        mButtonTabRight = (Button) view.findViewById(R.id.fragment_product_category_tab_button_right);
        mcategoryGridview = (GridView) view.findViewById(R.id.fragment_products_category_gridview);
        mCategoryListView = (ListView) view.findViewById(R.id.fragment_product_category_tab_listview);
        mTabListLinear = (LinearLayout) view.findViewById(R.id.fragment_product_category_listview_linear);
        mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_products_category_progresBar);

        // The heading names the parent of the first child; an empty list throws
        // IndexOutOfBoundsException here.
        mHeadline.setText(mChildrenCategories.get(0).getParent_category());

        // The grid field and mChildrenCategories refer to the same list object until a drill-down
        // replaces the grid field.
        arrayForGridItems = mChildrenCategories;
        setGridItems(arrayForGridItems);

        // The tab list fills only when this task finishes, so a tab tap before then has no rows to
        // hit.
        startProductCategoryListtask();

        mButtonTabLeft.setTypeface(CustomFontHelper.getCustomFont("header", getActivity().getApplicationContext()));
        mButtonTabRight.setTypeface(CustomFontHelper.getCustomFont("header", getActivity().getApplicationContext()));
        mHeadline.setTypeface(CustomFontHelper.getCustomFont("header", getActivity().getApplicationContext()));

        // A tap hides the panel, then drills down when child_count is not the text "0" (for
        // example "3" calls getTabMenuChildren), and otherwise opens the product list.
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTabListLinear.setVisibility(View.INVISIBLE);
                isOpen = false;
                if (!arrayForTabMenu.get(position).getChild_count().equals("0")) {
                    getTabMenuChildren(arrayForTabMenu.get(position));
                } else {
                    buttonListener.openProductList(arrayForTabMenu.get(position), null);
                }
            }
        });

        mButtonTabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left tab goes back through the host's back stack.
                buttonListener.removeBackstackCallBack();
            }
        });

        mButtonTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOpen) {
                    mTabListLinear.setVisibility(View.VISIBLE);
                    isOpen = true;
                } else {
                    mTabListLinear.setVisibility(View.INVISIBLE);
                    isOpen = false;
                }
            }
        });

        mcategoryGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // child_count is parsed as an integer here, so non-numeric text throws
                // NumberFormatException. Before the grid is replaced, the tab list takes the
                // current grid level. Example: the grid shows A, B and C; tapping B, which has
                // children, puts A, B and C in the tab list and loads B's children into the grid.
                if (Integer.valueOf(arrayForGridItems.get(position).getChild_count()) != 0) {
                    arrayForTabMenu = arrayForGridItems;
                    setTabMenuListview(arrayForTabMenu);
                    getGridviewItemList(arrayForGridItems.get(position));
                } else {
                    buttonListener.openProductList(arrayForGridItems.get(position), null);
                }
            }
        });


        mSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is cleared on any focus change, whether focus is gained or lost, and
                // nothing restores it.
                mSearchField.setHint("");
            }
        });


        mSearchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String product_id = null;
                // The tapped position indexes the list of the latest search that was shown. If that
                // list is empty or null, null is passed on as the product id.
                if (mProductsList != null && !mProductsList.isEmpty()) {
                    product_id = mProductsList.get(position).getProduct_id();
                }
                mSearchField.setText("");
                // Toggling the soft input closes the keyboard that is open while the user picks a
                // suggestion.
                mInputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                buttonListener.onSearchItemClicked(product_id);
            }
        });

        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("text changed ", "=>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // The whole field text is validated rather than s. A null result skips the search.
                // Example: "ab" sends nothing, "abc" sends a request, and each later keystroke
                // sends another.
                String input = StringValidator.validateString(mSearchField.getText().toString());
                // search only once at least three characters are typed
                if (input != null && input.length() >= 3) {
                    searchProduct(input);
                    Log.i("Done", "Request....=>>>>>>>>>>>");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key event hides the keyboard and consumes the action. Editor
                // actions that arrive with a null event return false, so default handling goes on.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mSearchField.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Sends the keyword to the search service with every filter left null. Only a non-empty result
     * replaces the drop-down adapter, and mProductsList with it, so taps index the shown list.
     */
    public void searchProduct(final String keyword) {
        new AsyncTask<Integer, Void, ArrayList<Product>>() {

            @Override
            protected ArrayList<Product> doInBackground(Integer... params) {
                ArrayList<Product> array = null;
                try {
                    // Only JSONException is caught, and it leaves array null, which onPostExecute
                    // ignores.
                    ge.mobility.psp.utils.Response<ArrayList<Product>> response = PspService.getInstance().searchForProduct2(keyword, null, null, null, null, null, null);
                    array = response.getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return array;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<Product> products) {
                super.onPostExecute(products);
                if (products != null && !products.isEmpty() && getActivity() != null) {
                    mProductsList = products;
                    mSearchField.setAdapter(new SearchListAdapter(getActivity().getApplicationContext(), R.layout.search_list_item, products));
                }

            }
        }.execute();
    }

    /**
     * Fetches the children of category off the UI thread. On return, a non-empty list replaces the
     * grid and the heading, an empty list opens the category's products, and null (a failed
     * request) changes nothing. The tab list is left as the caller set it.
     */
    public void getGridviewItemList(final CategoryChild category) {
        new AsyncTask<Integer, Void, ArrayList<CategoryChild>>() {

            @Override
            protected ArrayList<CategoryChild> doInBackground(Integer... params) {
                Log.i("categoryId", "category id is " + category.getCategory_id());
                ArrayList<CategoryChild> array = null;
                try {
                    // Network and parse exceptions are logged and turn into a null result.
                    ge.mobility.psp.utils.Response<ArrayList<CategoryChild>> response = PspService.getInstance().getCategoryList(category.getCategory_id());
                    array = response.getData();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return array;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryChild> arrayList) {
                super.onPostExecute(arrayList);

                // getActivity is null once the fragment is detached, and then the result is
                // dropped.
                if (arrayList != null && getActivity() != null) {
                    if (!arrayList.isEmpty()) {
                        arrayForGridItems = arrayList;
                        mHeadline.setText(arrayList.get(0).getParent_category());
                        setGridItems(arrayList);
                    } else {
                        buttonListener.openProductList(category, null);
                    }
                }
            }
        }.execute();
    }

    /**
     * Works like getGridviewItemList but is driven from the tab list, so it also records the
     * parent id of the new level.
     */
    public void getTabMenuChildren(final CategoryChild category) {
        new AsyncTask<Integer, Void, ArrayList<CategoryChild>>() {

            @Override
            protected ArrayList<CategoryChild> doInBackground(Integer... params) {
                ArrayList<CategoryChild> array = null;
                try {
                    ge.mobility.psp.utils.Response<ArrayList<CategoryChild>> response = PspService.getInstance().getCategoryList(category.getCategory_id());
                    array = response.getData();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return array;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryChild> categoryChildArrayList) {
                super.onPostExecute(categoryChildArrayList);
                if (categoryChildArrayList != null && getActivity() != null) {
                    // As in getGridviewItemList, a category without children opens its products.
                    if (categoryChildArrayList.isEmpty()) {
                        buttonListener.openProductList(category, null);
                        return;
                    }
                    arrayForGridItems = categoryChildArrayList;
                    mHeadline.setText(categoryChildArrayList.get(0).getParent_category());
                    setGridItems(categoryChildArrayList);
                    // Reads the parent id from the first child.
                    mParentCategoryId = Integer.valueOf(categoryChildArrayList.get(0).getParent_category_id());
                }
            }
        }.execute();
    }


    /**
     * Does nothing while detached. Callers assign arrayForTabMenu to the same list so that tab
     * taps index the rows shown.
     */
    public void setTabMenuListview(List<CategoryChild> array) {
        if (getActivity() != null) {
            mCategoryListView.setAdapter(new TabmenuListAdapter(getActivity().getApplicationContext(), R.layout.tab_menu_list_cell, array));
        }
    }

    /**
     * Has no detach check, so it must run only while attached. It is called from onCreateView and
     * from post-execute code that has already checked getActivity.
     */
    public void setGridItems(List<CategoryChild> array) {
        mcategoryGridview.setAdapter(new ProductsCategoryGridAdapter(getActivity().getApplicationContext(), array));
    }

    /**
     * The task's weak reference is stored in a field, and the task is started at once.
     */
    private void startProductCategoryListtask() {
        ProductCategoryListTask asyncTask = new ProductCategoryListTask(ProductsCategoryFragment.this);
        ProductsCategoryFragment.this.asyncTaskWeakReferenceCategoryList = new WeakReference<ProductCategoryListTask>(asyncTask);
        asyncTask.execute();

    }


    /**
     * Loads the top-level categories and shows them in the tab list. As an inner class it writes
     * the fragment's fields directly.
     */
    private class ProductCategoryListTask extends AsyncTask<Integer, Void, ArrayList<CategoryChild>> {

        private WeakReference<ProductsCategoryFragment> fragmentWeakRef;

        private ProductCategoryListTask(ProductsCategoryFragment fragment) {
            this.fragmentWeakRef = new WeakReference<ProductsCategoryFragment>(fragment);
        }


        @Override
        protected ArrayList<CategoryChild> doInBackground(Integer... params) {
            ArrayList<CategoryChild> array = null;
            try {
                // "0" requests the top-level categories
                ge.mobility.psp.utils.Response<ArrayList<CategoryChild>> response = PspService.getInstance().getCategoryList("0");
                array = response.getData();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return array;
        }


        @Override
        protected void onPostExecute(ArrayList<CategoryChild> categoryChildArrayList) {
            super.onPostExecute(categoryChildArrayList);
            // A null list, from a failed request, leaves the tab list empty; setTabMenuListview
            // still skips the adapter if the fragment is detached.
            if (fragmentWeakRef.get() != null && categoryChildArrayList!=null) {
                mMainCategories = categoryChildArrayList;
                arrayForTabMenu = mMainCategories;
                setTabMenuListview(arrayForTabMenu);
            }
        }

    }
}
