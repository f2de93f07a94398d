/*
 * Shows a paged, sortable list of products for either a category or a brand, loaded from
 * PspService on background AsyncTasks, together with a tab menu of sibling categories or of
 * brands. onCreateView reads the arguments, resets paging with setStartingParams and wires the
 * sort buttons, the tab menu and load-more. It then starts the tab menu load (getProductCategory
 * then getCategoryList, or BrandsAsync) and requests the first product page. All product requests
 * go through getProductList, which appends each page to mProductsForListview, the list behind the
 * adapter. Every action that changes the order or the filter clears that list and resets
 * startIndex and mStepIndex before requesting again.
 */
package ge.mobility.psp.fragmnets.products;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.BrandsTabMenuAdapter;
import ge.mobility.psp.adapters.ProductsListListviewAdapter;
import ge.mobility.psp.adapters.TabmenuListAdapter;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.Category;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The host activity must implement CategoryNavigationCallbacks or HomeNavigationCallbacks. Titles
 * and product clicks go to whichever one onAttach found.
 */
public class ProductsListFragment extends BaseFragment {

    /**
     * Set in onAttach only when the host implements CategoryNavigationCallbacks. Otherwise it
     * stays null and callbacks is used instead.
     */
    private CategoryNavigationCallbacks buttonListener;
    /**
     * Set only when the cast to CategoryNavigationCallbacks fails. A host that implements neither
     * interface makes onAttach throw ClassCastException.
     */
    private HomeNavigationCallbacks callbacks;
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////ID
    //////////////////////////////////////////////////////////////////////////////////////////////
    private static String ID_FOR_CATEGORY_LIST = "CATEGORY_ID_FOR_PRODUCT_LIST";
    /**
     * Bundle key for a brand's manufacturer id, which is passed with every product request
     * alongside the category id.
     */
    private static String ID_FOR_MANUFACTURER = "MANUFACTURER_ID";
    /**
     * Bundle key for a plain category id string, read only when the arguments carry no
     * CategoryChild parcelable.
     */
    private static String ID_CATEGORY = "CATEGORY_ID";
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////Widgets
    //////////////////////////////////////////////////////////////////////////////////////////////
    private ProductsListListviewAdapter mProductsListAdapter;
    /**
     * Shown in onPreExecute of each product request and hidden in every branch of its
     * onPostExecute.
     */
    private ProgressBar mProgress;
    /**
     * Asks for the next page through onLoadMore. The fragment calls onLoadMoreComplete after each
     * appended page, after a failed page, and before each re-sort.
     */
    private LoadMoreListView mProductsListview;
    private Button mButtonSortName,
            mButtonSortPrice,
            mButtonSortTitle;
    private Button mButtonTabLeft,
            mButtonTabRight;
    /**
     * Its rows are either sibling categories (TabmenuListAdapter) or brands
     * (BrandsTabMenuAdapter). The item click handler indexes mTabMenuArray or mBrandCategories by
     * the same position.
     */
    private ListView mTabMenuList;
    /**
     * Panel holding the tab menu; its visibility is mirrored by isOpen.
     */
    private LinearLayout mListviewLinear;
    private LinearLayout mTabsLinear;
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////Variables
    //////////////////////////////////////////////////////////////////////////////////////////////
    private ArrayList<ProductInfo> mProductsForListview = new ArrayList<>();
    /**
     * Offset of the first row of the next request: 0 for a fresh list, then mStepIndex * quantity
     * for each load-more.
     */
    private int startIndex;
    /**
     * Page size. setStartingParams sets it to 30 and it is sent as the request limit.
     */
    private int quantity;
    private String mOrderBy;
    private String mOrderType;
    /**
     * Each sort flag is true when the last request for its column was ascending, so the next click
     * on that button flips the direction. A click on the other button resets it to false. The
     * first list is already name ascending with mNameAscending false, so the first name click
     * requests ASC again and only the second gives DESC.
     */
    private Boolean mNameAscending = false,
            mPriceAscending = false,
            changeButtons = true;
    /**
     * Starts false, matching a hidden panel; the right tab button and a category tab click keep it
     * in step with the panel.
     */
    private Boolean isOpen = false;
    private int mCurrentListSize;
    /**
     * Category filter for product requests; null when the list was opened for a brand or after a
     * brand tab was chosen.
     */
    private String mCategoryId;
    /**
     * Manufacturer filter; null when the arguments carry none, and replaced when a brand tab is
     * clicked.
     */
    private String manufacturer_id;
    /**
     * Categories shown in the tab menu, from getCategoryList; tab clicks in the category branch
     * read it by position.
     */
    private List<CategoryChild> mTabMenuArray;
    private InputMethodManager mInputManager;
    private int mParentCategoryId;
    /**
     * Number of pages requested so far in the current order. With quantity 30, the first load-more
     * asks from 30 and sets it to 2, and the next asks from 60 and sets it to 3.
     */
    private int mStepIndex;
    /**
     * Filled only by BrandsAsync when brands arrive; brand tab clicks read it by position.
     */
    private ArrayList<Brand> mBrandCategories;
    private ArrayList<Product> myNewProductsList;
    /**
     * The latest product page request, kept so getProductList can cancel it before starting
     * another.
     */
    private AsyncTask<Integer, Void, ArrayList<ProductInfo>> mProductListTask;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // Assigned before the cast, so it is set whichever callback interface the host
            // implements.
            mInputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            buttonListener = (CategoryNavigationCallbacks) context;
        }catch(ClassCastException e){
            callbacks = (HomeNavigationCallbacks) context;
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the framework call onCreateOptionsMenu, which only defers to the superclass.
        this.setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }
    @Override
    public void onStop() {
        super.onStop();
        // onResume switches the host window to ADJUST_PAN while this list is shown, and this puts
        // ADJUST_RESIZE back, so the two must stay paired.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * Order matters: the filters and the defaults from setStartingParams must be in place before
     * the listeners run and before the first getProductList call at the end, which reads
     * startIndex, quantity and the order fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //////////////////////////////////////////////////////////////////////////////
        ///Get Data from arguments
        //////////////////////////////////////////////////////////////////////////////
        final CategoryChild category = getArguments().getParcelable(ID_FOR_CATEGORY_LIST);
        // Any exception is swallowed. When the arguments carry no CategoryChild, category is null
        // and getCategory_name throws, so the title stays unchanged.
        try{
            if(buttonListener!=null){
                buttonListener.setActionbarTitle(category.getCategory_name());
            }else if(callbacks!=null){
                callbacks.setActionbarTitle(category.getCategory_name());
            }

        }catch (Exception e){

        }

        View view = inflater.inflate(R.layout.fragment_product_list,container,false);
        // Bundle.getString returns null for a missing key, so brand-less lists send a null
        // manufacturer.
        manufacturer_id = getArguments().getString(ID_FOR_MANUFACTURER);
        // The category id comes from the parcelable when present, otherwise from the plain id
        // string, otherwise it is null.
        if(category!=null){
            mCategoryId = category.getCategory_id();
        }else{
            if(getArguments().getString(ID_CATEGORY)!=null){
                mCategoryId = getArguments().getString(ID_CATEGORY);
            }else{
                mCategoryId=null;
            }
        }
        //////////////////////////////////////////////////////////////////////////////
        /// set starting params .. startIndex, order params, etc
        //////////////////////////////////////////////////////////////////////////////
        setStartingParams();
        //////////////////////////////////////////////////////////////////////////////
        ///Initialize widgets
        //////////////////////////////////////////////////////////////////////////////
        mButtonSortTitle = (Button) view.findViewById(R.id.fragment_products_list_sort_button_dalageba);
        mButtonSortName = (Button) view.findViewById(R.id.fragment_products_list_sort_button_by_name);
        mButtonSortPrice = (Button) view.findViewById(R.id.fragment_products_list_sort_button_by_price);
        mProductsListview = (LoadMoreListView) view.findViewById(R.id.fragment_products_list_listview);
        mTabMenuList = (ListView) view.findViewById(R.id.fragment_products_list_tab_listview);
        mListviewLinear = (LinearLayout)view.findViewById(R.id.fragment_products_list_listview_linear);
        mTabsLinear =(LinearLayout)view.findViewById(R.id.fragment_products_list_tabs_linear);
        mProgress = (ProgressBar)view.findViewById(R.id.fragment_products_list_progress);
        ///////////////////////////////////////////////////////////////////////////////////
        ///////Set custom font typeface
        ///////////////////////////////////////////////////////////////////////////////////
        mButtonSortTitle.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));
        mButtonSortName.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));
        mButtonSortPrice.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));
        mButtonTabLeft = (Button) view.findViewById(R.id.fragment_products_list_tab_button_left);
        mButtonTabRight = (Button) view.findViewById(R.id.fragment_products_list_tab_button_right);
        ///////////////////////////////////////////////////////////////////////////////////
        ///////Set custom font typeface
        ///////////////////////////////////////////////////////////////////////////////////
        mButtonTabLeft.setTypeface(CustomFontHelper.getCustomFont("header",getActivity().getApplicationContext()));
        mButtonTabRight.setTypeface(CustomFontHelper.getCustomFont("header",getActivity().getApplicationContext()));
        //////////////////////////////////////////////////////////////////////////////////
        ///////Set listview adapter
        //////////////////////////////////////////////////////////////////////////////////
        mProductsListAdapter = new ProductsListListviewAdapter(getContext(),R.layout.fragment_products_list_cell_item,mProductsForListview, HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size),false);
        mProductsListview.setAdapter(mProductsListAdapter);

        //////////////////////////////////////////////////////////////////////////////////
        /////Click listener to sort listview by name
        //////////////////////////////////////////////////////////////////////////////////

        mButtonSortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /////////////////////////////////////////////////////////////////
                ////reset price sort state and remove its arrow, price doesn't matter this time
                ////////////////////////////////////////////////////////////////
                mPriceAscending = false;
                // Passing 0 for all four drawables removes the price button's arrow.
                mButtonSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ////////////////////////////////////////////////////////////////
                ////set start index, stepIndex equals to 1 which is cause start index = stepIndex * quantity
                ////////////////////////////////////////////////////////////////
                startIndex = 0;
                mStepIndex = 1;
                /////////////////////////////////////////////////////////////////
                ////name ascending means that order by name is in ascending order
                ////if name is ascending then set it descending
                ////////////////////////////////////////////////////////////////
                if(mNameAscending){
                    // Ends any pending load-more state before the list restarts from the first
                    // page.
                    mProductsListview.onLoadMoreComplete();
                    mOrderBy = "product_name";
                    mOrderType = "DESC";
                    // The list is cleared before the request, so results of the new order never
                    // mix with rows of the previous order; the adapter is told at once.
                    mProductsForListview.clear();
                    mProductsListAdapter.notifyDataSetChanged();
                    mButtonSortName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_down_white, 0);
                    // startIndex is 0 here, so with quantity 30 this asks for the first 30 rows in
                    // descending name order.
                    getProductList(mCategoryId, manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
                    // Flipped only after the request is started, so the next click on this button
                    // asks for ASC.
                    mNameAscending = false;
                }else{
                    mProductsListview.onLoadMoreComplete();
                    mProductsForListview.clear();
                    mProductsListAdapter.notifyDataSetChanged();
                    mOrderBy = "product_name";
                    mOrderType = "ASC";
                    mButtonSortName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_up_white, 0);
                    getProductList(mCategoryId, manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
                    mNameAscending = true;
                }


            }
        });


        //////////////////////////////////////////////////////////////////////////////////
        /////Click listener to sort listview by price
        //////////////////////////////////////////////////////////////////////////////////

        mButtonSortPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ///////////////////////////////////////////////////////////////////////////
                  //// reset name sort state and remove its arrow
                ////////////////////////////////////////////////////////////////////////////
                mNameAscending = false;
                // Removes the name arrow so only the active sort column shows a direction.
                mButtonSortName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                /////////////////////////////////////////////////////////////////////////
                 ///// Set start Index to zero in order to start load from zero index
                ////////////////////////////////////////////////////////////////////////
                startIndex = 0;
                mStepIndex = 1;
                /////////////////////////////////////////////////////////////////////
                 ////Price ascending variable identify direction of sort
                ///////////////////////////////////////////////////////////////////////
                if(mPriceAscending){
                    // Same sequence as the name button, with product_price as the sort column.
                    mProductsListview.onLoadMoreComplete();
                    mProductsForListview.clear();
                    // As in the name branch, the adapter is notified right away so the old rows
                    // disappear while the price-sorted page is loading.
                    mProductsListAdapter.notifyDataSetChanged();
                    mOrderBy = "product_price";
                    mOrderType = "DESC";
                    mButtonSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_down_white, 0);
                    getProductList(mCategoryId, manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
                    mPriceAscending = false;
                }else{
                    mProductsListview.onLoadMoreComplete();
                    mProductsForListview.clear();
                    mProductsListAdapter.notifyDataSetChanged();
                    mOrderBy = "product_price";
                    mOrderType = "ASC";
                    mButtonSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_up_white, 0);
                    getProductList(mCategoryId, manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
                    // Recorded so the next price click reverses to DESC.
                    mPriceAscending = true;
                }
            }
        });

        //////////////////////////////////////////////////////////////////////////
        ////Tab listview open/close toggle button
        //////////////////////////////////////////////////////////////////////////
        mButtonTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isOpen==false){
                    mListviewLinear.setVisibility(View.VISIBLE);
                    isOpen = true;
                    Log.i("clicked", "and it,s open");
                }else{
                    // INVISIBLE rather than GONE keeps the panel's space in the layout.
                    mListviewLinear.setVisibility(View.INVISIBLE);
                    isOpen = false;
                    Log.i("clicked", "and it,s closed");
                }

            }
        });

        mButtonTabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //////////////////////////////////////////////////////////////////////////
        ////Tab listview item clicked
        //////////////////////////////////////////////////////////////////////////
        mTabMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // category is the fragment argument, so a list opened for a category always has
                // category tabs and one opened for a brand always has brand tabs.
                if(category!=null) {
                    mListviewLinear.setVisibility(LinearLayout.INVISIBLE);
                    isOpen =false;
                    mProductsForListview.clear();
                    mProductsListAdapter.notifyDataSetChanged();
                    // Products are requested only if the chosen category turns out to have no
                    // subcategories. getChosenTabItemChildren handles that, and also resets the
                    // order to name ascending.
                    getChosenTabItemChildren(mTabMenuArray.get(position));
                }else{
                    // Switching brand keeps the current sort order but resets paging, and drops
                    // the category so this page and the next ones are filtered by brand only.
                    manufacturer_id = mBrandCategories.get(position).getBrand_mfId();
                    mCategoryId = null;
                    mProductsForListview.clear();
                    mProductsListAdapter.notifyDataSetChanged();
                    // a new brand starts loading from the first page
                    startIndex = 0;
                    mStepIndex = 1;
                    getProductList(mCategoryId,manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
                }
            }
        });


        //////////////////////////////////////////////////////////////////////////
        ////listview load more method override
        ///////////////////////////////////////////////////////////////////////////
        mProductsListview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Uses the step before it is incremented. From a fresh list, step 1 gives
                // startIndex 30, the second 30-row page.
                startIndex = mStepIndex * quantity;
                mStepIndex = mStepIndex +1;
                Log.i("intervalGap","interval {" + String.valueOf(startIndex)+","+String.valueOf(quantity)+"}");
                Log.i("interval",startIndex+" -> "+quantity);
                getProductList(mCategoryId,manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);

            }
        });


        // position indexes mProductsForListview directly, matching the adapter's rows.
        mProductsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // When buttonListener is null the call throws NullPointerException, and the catch
                // sends the id to callbacks instead.
                try {
                    String currentProductId = mProductsForListview.get(position).getProduct_id();
                    Log.e("onItemClick: ",currentProductId );
                    buttonListener.onProductClicked(currentProductId);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.openProductDetailes(mProductsForListview.get(position).getProduct_id());
                }
            }
        });
        ///////////////////////////////////////////////////////////////////////
        ////check if category is null then load brands else category
        //////////////////////////////////////////////////////////////////////
        if(category!=null){
            // For a category, its record is fetched first to learn the parent, whose children
            // become the tab menu. Without a category, the brands list fills the tab menu instead.
            getProductCategory(category.getCategory_id());
        }else{
            new BrandsAsync().execute();

        }

        ///////////////////////////////////////////////////////////////////////
        ////Get products list from server
        //////////////////////////////////////////////////////////////////////

        getProductList(mCategoryId,manufacturer_id,String.valueOf(startIndex),String.valueOf(quantity),mOrderBy,mOrderType);





        return view;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////Get Products List from Remote Server
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void getProductList(final String category_id, final String manufacturerId, final String start, final String limit, final String orderBy, final String orderType) {
        // A new request makes the running one stale (another order, category or brand), so its
        // page is dropped rather than appended to the new list.
        if(mProductListTask!=null){
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its page never
            // reaches the list.
            mProductListTask.cancel(true);
        }
        // The arguments are final copies, so changes to startIndex or the order fields after this
        // call don't alter the running request.
        mProductListTask = new AsyncTask<Integer, Void, ArrayList<ProductInfo>>() {

            @Override
            protected ArrayList<ProductInfo> doInBackground(Integer... params) {
                Log.i("categoryId","category id is "+category_id);
                try {
                    // Runs on the background thread. Any of the three checked exceptions falls
                    // through to the null return, which onPostExecute treats as a failure.
                    return PspService.getInstance().getProductList(category_id, manufacturerId, start, limit, orderBy, orderType).getData();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPreExecute() {
                mProgress.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<ProductInfo> productInfos) {
                super.onPostExecute(productInfos);
                if(productInfos!=null) {
                    // An empty page means there are no more rows. For example, a category with 45
                    // products gives 30, then 15, then an empty page at start 60. Only the spinner
                    // is hidden; the list and the load-more state are left as they are.
                    if(productInfos.isEmpty()){
                        mProgress.setVisibility(View.GONE);
                    }else{
                        // Pages are appended, not replaced. Resets clear the list before
                        // requesting, so a fresh first page starts from empty.
                        mProductsForListview.addAll(productInfos);
                        mProgress.setVisibility(View.GONE);
                        mProductsListAdapter.notifyDataSetChanged();
                        // Records the list length after the latest appended page.
                        mCurrentListSize = mProductsForListview.size();
                        mProductsListview.onLoadMoreComplete();}
                }else{
                    // A failed page stops the spinners so the list can page again; the toast is
                    // skipped once the fragment is detached.
                    mProgress.setVisibility(View.GONE);
                    mProductsListview.onLoadMoreComplete();
                    if(getActivity()!=null){
                        Toast.makeText(getActivity().getApplicationContext(),"server side error",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }.execute();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////Get Category List from Remote Server
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void getCategoryList(final String parent_id) {
        // Loads the children of parent_id into the tab menu. When called from getProductCategory,
        // these are the siblings of the shown category, including that category.
        new AsyncTask<Integer, Void, List<CategoryChild>>() {

            @Override
            protected List<CategoryChild> doInBackground(Integer... params) {

                try {
                    return PspService.getInstance().getCategoryList(parent_id).getData();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<CategoryChild> categoryChildren) {
                super.onPostExecute(categoryChildren);
                // Assigned before the null check, so it tracks the latest result even when that
                // result is null. Tab clicks rely on it matching the adapter's rows position for
                // position.
                mTabMenuArray = categoryChildren;
                // The adapter is set only while the fragment is attached, because the adapter
                // needs the activity's context.
                if(categoryChildren!=null && getActivity()!=null){
                    mTabMenuList.setAdapter(new TabmenuListAdapter(getActivity().getApplicationContext(),R.layout.tab_menu_list_cell,categoryChildren));
                }

            }
        }.execute();
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////
      //// Get category by id from remote server, then load its sibling categories
    //////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void getProductCategory(final String category_id) {
        // Fetches the shown category by id only to learn its parent id, then passes that to
        // getCategoryList. A failed request leaves the tab menu empty.
        new AsyncTask<Integer, Void, Category>() {

            @Override
            protected Category doInBackground(Integer... params) {
                try {

                    return PspService.getInstance().searchForCategoryById(category_id).getData();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Category category) {
                super.onPostExecute(category);
                if(category!=null){
                    getCategoryList(String.valueOf(category.getParentCategoryId()));
                    // Stored after getCategoryList is started; that request already has the parent
                    // id as a string.
                    mParentCategoryId = category.getParentCategoryId();
                }

            }
        }.execute();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////Gets subcategories of the category chosen in the tab menu, loads its products if it has none
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void getChosenTabItemChildren(final CategoryChild category) {
        // Checks whether the chosen tab category has subcategories. Only a leaf, or a failed
        // request, which also yields null, leads to a product request.
        new AsyncTask<Integer, Void, ArrayList<CategoryChild>>() {

            @Override
            protected ArrayList<CategoryChild> doInBackground(Integer... params) {
                try {
                    return PspService.getInstance().getCategoryList(category.getCategory_id()).getData();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPreExecute() {


                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryChild> categoryChildren) {
                super.onPostExecute(categoryChildren);
                if(categoryChildren==null  || categoryChildren.isEmpty()){
                    Log.i("product","category id is :"+category.getCategory_id());
                    // Restores page size 30, name-ascending order and the first page, and clears
                    // the list again before the new request.
                    setStartingParams();
                    // Updated so later load-more requests keep using the chosen category.
                    mCategoryId = category.getCategory_id();
                    // manufacturer_id is kept, so a brand filter from the arguments still applies
                    // to the chosen category.
                    getProductList(category.getCategory_id(),manufacturer_id, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
                }

            }
        }.execute();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    /////Set starting params defaults
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setStartingParams(){
        // Resets paging to the first 30 rows in name-ascending order. It runs from onCreateView
        // before the first request, and when a leaf tab category is chosen.
        startIndex = 0;
        quantity = 30;
        mOrderBy = "product_name";
        mOrderType = "ASC";
        // Step 1 means the next load-more computes startIndex as 1 * 30.
        mStepIndex = 1;
        // A rebuilt view (Back to this list) loads its first page again.
        mProductsForListview.clear();
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    /////Class for getting exclusive brands from server
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private class BrandsAsync extends AsyncTask<Void, Void, ArrayList<Brand>> {

        BrandsAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Brand> doInBackground(Void... params) {
            try {
                // Runs on the background thread. A checked exception returns null, which
                // onPostExecute ignores.
                return PspService.getInstance().getExclusiveBrands().getData();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Brand> brands) {
            super.onPostExecute(brands);

            // Brands are stored only together with setting the adapter, so mBrandCategories always
            // matches the tab rows that brand clicks index.
            if(brands!=null && getActivity()!=null){
                mBrandCategories = brands;
                mTabMenuList.setAdapter(new BrandsTabMenuAdapter(getActivity().getApplicationContext(),brands));
            }
        }
    }


}
