/*
 * Shows the details of one product, fetched by the id passed in the fragment arguments.
 * onActivityCreated hides the soft keyboard and starts ProductDetailTask, which keeps the scroll
 * view hidden behind a progress bar until the server's ProductInfo arrives. Its onPostExecute
 * fills in the name, manufacturer, price, HTML description and image, and stores the share link,
 * favourite flag and store list in fields that the buttons read later. The floating buttons open
 * the product's stores or share its link. For logged-in users only, the buy and favourite buttons
 * run short AsyncTasks that toggle a second progress bar and report through toasts, while the buy
 * button and manufacturer colours follow the hosting CategoriesActivity's category.
 */
package ge.mobility.psp.fragmnets.products;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Detail screen for a single product; create it with an arguments Bundle holding the product id
 * under PRODUCT_ID, because onCreate reads getArguments() without a null check.
 */
public class ProductDetailFragment extends BaseFragment {

    private TextView labelPrice;
    private TextView labelGel;
    private TextView labelBuy;
    private TextView price;
    private TextView productDescription;
    private LinearLayout layoutBuy;
    private LinearLayout mLinearLayout;

    private static String mParentcategoryName;
    private String mProductId;
    private CategoryNavigationCallbacks callbacks;
    private CategoryNavigationCallbacks buttonListener;

    /**
     * Argument key under which onCreate expects the product id string.
     */
    private static final String PRODUCT_ID = "PRODUCT_ID";
    /**
     * Raw HTML description of the last loaded product, set in ProductDetailTask.onPostExecute;
     * being static it is shared by all instances.
     */
    private static String htmlDescription;


    private static List<CategoryChild> mTabMenuArray;

    private ProgressBar mProgress;
    private ProgressBar mButtonsProgress;
    /**
     * These views are static, so they hold whatever the most recent onCreateView bound; each new
     * view creation reassigns them.
     */
    private static TextView mProductName;
    private static TextView mManufacturerName;

    private static ImageView mProductImage;

    private FloatingActionButton fabFavourites;
    private FloatingActionButton fabOnMap;
    private FloatingActionButton fabShare;

    private ImageLoader imageLoader;
    /**
     * Application context captured in onCreate; deleteFromFavourites and showToast use it to show
     * toasts and load fonts.
     */
    private static Context mContext;

    private ScrollView mScrollView;
    /**
     * Stores of the last successfully loaded product, read by the map button; null until
     * ProductDetailTask succeeds, and shared across instances because it is static.
     */
    private static ArrayList<Store> storesList;
    private String mShortDescription;
    private ArrayList<Product> myNewProductsList;
    /**
     * Weak references to the running tasks, so that holding a reference to a task here does not
     * keep the task alive.
     */
    private WeakReference<ProductDetailTask> asyncTaskWeakRefProductDetail;
    private WeakReference<chosenTabItemChildrenTask> asyncTaskWeakReferenceTabChildren;
    /**
     * Link sent by the share button; it stays null until the product has loaded.
     */
    private String mShareLink;
    private String fullImageLink;
    private Location mStoreLocation;

    private Boolean isOpen = false;

    private AlertDialog alert;
    private InputMethodManager mInputManager;

    private Activity mActivity;
    private MenuItem map;
    /**
     * isInited guards the one-time ImageLoader setup for this instance; isClicked records
     * favourite state, set by the server flag or a successful add and cleared by a successful
     * delete.
     */
    private Boolean isExpanded = false;
    private Boolean isInited = false;
    private Boolean isClicked = false;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Registers this fragment for options menu callbacks; onCreateOptionsMenu only calls super
        // and adds no items.
        setHasOptionsMenu( true );
        mContext = getActivity().getApplicationContext();

        Bundle b = getArguments();
        mProductId = b.getString( PRODUCT_ID );

    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
    }


    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        try {
            // A host that does not implement CategoryNavigationCallbacks (NewHomeActivity) is
            // tolerated here, leaving callbacks null; the map button then asks the home host.
            callbacks = (CategoryNavigationCallbacks) context;
        } catch ( Exception ex ) {
            //no-op
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_product_detail, container, false );

        FloatingActionMenu menuYellow = (FloatingActionMenu) view.findViewById( R.id.menu_yellow );
        // Turns off the icon animation of the floating action menu when it opens and closes.
        menuYellow.setIconAnimated( false );


        fabFavourites = (FloatingActionButton) view.findViewById( R.id.fragment_product_detail_fab_favourites );
        fabOnMap = (FloatingActionButton) view.findViewById( R.id.fragment_product_detail_fab_onmap );
        fabShare = (FloatingActionButton) view.findViewById( R.id.fragment_product_detail_fab_share );
        layoutBuy = (LinearLayout) view.findViewById( R.id.fragment_product_detail_buybutton );
        labelPrice = (TextView) view.findViewById( R.id.fragment_product_detail_label_price );
        labelGel = (TextView) view.findViewById( R.id.fragment_product_detail_label_gel );
        labelBuy = (TextView) view.findViewById( R.id.fragment_product_detail_label_buy );
        price = (TextView) view.findViewById( R.id.fragment_product_detail_price );
        productDescription = (TextView) view.findViewById( R.id.fragment_product_detail_description );
        // CustomFontHelper looks typefaces up by a string key; the currency label uses a different
        // key from the other labels.
        labelBuy.setTypeface( CustomFontHelper.getCustomFont( "psp", getActivity().getApplicationContext() ) );
        labelPrice.setTypeface( CustomFontHelper.getCustomFont( "psp",  getActivity().getApplicationContext() ) );
        price.setTypeface( CustomFontHelper.getCustomFont( "psp",  getActivity().getApplicationContext() ) );
        labelGel.setTypeface( CustomFontHelper.getCustomFont( "lari", getActivity().getApplicationContext() ) );
        mProductImage = (ImageView) view.findViewById( R.id.fragment_product_detail_product_image );
        mProductName = (TextView) view.findViewById( R.id.fragment_product_detail_product_name );
        mManufacturerName = (TextView) view.findViewById( R.id.fragment_product_detail_manufactorer_name );
        mLinearLayout = ( LinearLayout ) view.findViewById( R.id.fragment_product_detail_mainLinear );
        mProgress = ( ProgressBar ) view.findViewById( R.id.fragment_product_detail_progress );
        mButtonsProgress = ( ProgressBar ) view.findViewById( R.id.fragment_product_details_rightButtons_progress );
        mScrollView = ( ScrollView ) view.findViewById( R.id.fragment_product_details_main_scrollview );
        mProductName.setTypeface( CustomFontHelper.getCustomFont( "psp",  getActivity().getApplicationContext() ) );
        mManufacturerName.setTypeface( CustomFontHelper.getCustomFont( "psp",  getActivity().getApplicationContext() ) );

        fabOnMap.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is null or empty until a product with stores has loaded, so an early
                // tap only shows the fixed toast.
                if ( storesList != null && !storesList.isEmpty() ) {
                    // If the host implements neither interface, the cast in the else branch throws
                    // ClassCastException.
                    if ( callbacks != null ) {
                        callbacks.openStoresForPill( storesList, mProductName.getText().toString() );
                    } else {
                        ((HomeNavigationInterface) getActivity()).openStoresForPill( storesList, mProductName.getText().toString() );
                    }
                } else {
                    Toast.makeText( getContext(), "პროდუქტი ვერ მოიძებნა", Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        fabShare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the link as plain text through a chooser titled with the displayed product
                // name.
                Intent shareIntent = new Intent( Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra( Intent.EXTRA_TEXT, mShareLink );
                startActivity( Intent.createChooser( shareIntent, mProductName.getText().toString() ) );
            }
        } );

        mProductImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        } );

        // Login is checked only when the view is created, so logging in or out later does not
        // change these buttons until the view is built again.
        if ( UserProvider.getInstance().isUserLoggedIn() ) {
            //buy button clicked
            layoutBuy.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap sends a separate request for a quantity of "1"; taps are not
                    // merged, so several taps send several requests.
                    addToCart( mProductId, "1", UserProvider.getInstance().getUser().getId() );
                }
            } );

            //add to favourite btn clicked
            fabFavourites.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToFavourites( mProductId, UserProvider.getInstance().getUser().getId() );
                }
            } );
        } else {
            // Guests never see the buy and favourite buttons, so those buttons get no click
            // handlers in this branch.
            layoutBuy.setVisibility( View.GONE );
            fabFavourites.setVisibility( View.GONE );
        }

        // Gets the shared ImageLoader singleton. Its configuration is applied later in
        // initImageLoader, once an activity is attached.
        imageLoader = ImageLoader.getInstance();
        try {
            // Category 1, 2 or 3 picks a background drawable and a manufacturer text colour, and
            // any other value keeps the layout defaults. A host that is not a CategoriesActivity
            // throws ClassCastException and falls back to the same styling as category 3.
            switch ( ((CategoriesActivity)getContext()).category ) {
                case 1:
                    layoutBuy.setBackgroundResource(R.drawable.green_round_background);
                    mManufacturerName.setTextColor(Color.parseColor("#7EB242"));
                    break;
                case 2:
                    layoutBuy.setBackgroundResource(R.drawable.yellow_round_background);
                    mManufacturerName.setTextColor(Color.parseColor("#EAB434"));
                    break;
                case 3:
                    layoutBuy.setBackgroundResource(R.drawable.purple_round_background);
                    mManufacturerName.setTextColor(Color.parseColor("#D2008C"));
                    break;
                default: break;
            }
        } catch (ClassCastException e) {
            layoutBuy.setBackgroundResource(R.drawable.purple_round_background);
            mManufacturerName.setTextColor(Color.parseColor("#D2008C"));
        }


        return view;
    }




    /**
     * Runs on the thread pool so the load is not queued behind AsyncTasks on the default serial
     * executor. The views are hidden after execute() returns; this still happens before
     * onPostExecute, which runs later on this same main thread.
     */
    private void startProductDetailTask() {
        ProductDetailTask asyncProductDetailTask = new ProductDetailTask(this, mProductId);
        asyncTaskWeakRefProductDetail = new WeakReference<ProductDetailTask>(asyncProductDetailTask);
        asyncProductDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mScrollView.setVisibility( View.GONE );
        mProgress.setVisibility( View.VISIBLE );

    }

    /**
     * Fetches the child categories of the given category on the default serial executor.
     */
    private void startTabItemChildrenTask( CategoryChild category ) {
        chosenTabItemChildrenTask task = new chosenTabItemChildrenTask( this, category );
        asyncTaskWeakReferenceTabChildren = new WeakReference<chosenTabItemChildrenTask>( task );
        task.execute();
    }

    /**
     * Loads the child category list for one category id; it returns null if any network or JSON
     * exception is caught.
     */
    private class chosenTabItemChildrenTask extends AsyncTask<Integer, Void, ArrayList<CategoryChild>> {

        private WeakReference<ProductDetailFragment> fragmentWeakRef;
        private CategoryChild mCategory;
        private chosenTabItemChildrenTask( ProductDetailFragment fragment, CategoryChild category ) {
            this.fragmentWeakRef = new WeakReference<ProductDetailFragment>( fragment );
            mCategory = category;
        }

        @Override
        protected ArrayList<CategoryChild> doInBackground( Integer... params ) {
            ArrayList<CategoryChild> myMenuArray = null;
            try {
                Response<ArrayList<CategoryChild>> response =
                        PspService.getInstance().getCategoryList( mCategory.getCategory_id() );
                myMenuArray = response.getData();
                return myMenuArray;
            } catch ( ClientProtocolException ex ) {
                ex.printStackTrace();
            } catch ( IOException ex ) {
                ex.printStackTrace();
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute( ArrayList<CategoryChild> result ) {
            super.onPostExecute( result );
        }
    }

    public void addToCart( final String productId, final String qty, final String userId ) {
        // Runs on the thread pool; onPreExecute shows the button progress bar on the main thread
        // before the request starts.
        new AsyncTask<Void, Void, Response<String>>(){

            @Override
            protected Response<String> doInBackground(Void... params) {
                try {
                    return PspService.getInstance().addToCart( productId, qty, userId );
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
                mButtonsProgress.setVisibility( View.VISIBLE );
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute( Response<String> result ) {
                // A null result means doInBackground caught an exception. A detached fragment gets
                // no toast, because showToast needs getActivity().
                if ( result != null ) {
                    if ( getActivity() != null ) {
                        // An error code of 200 counts as success; any other code shows the
                        // server's own message.
                        if (result.getErrorCode() == 200) {
                            mButtonsProgress.setVisibility( View.GONE );
                            showToast( "თქვენ წარმატებით დაამატეთ პროდუქტი კალათაში" );

                        } else {
                            mButtonsProgress.setVisibility( View.GONE );
                            showToast(result.getMessage());
                        }
                    }
                }
            }
        }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
    }

    /**
     * Searches by name only, passing null for every other filter. The list is assigned to
     * myNewProductsList both in the background thread and again in onPostExecute.
     */
    public void searchProduct( final String name ) {
        new AsyncTask<Integer, Void, ArrayList<Product>>() {

            @Override
            protected ArrayList<Product> doInBackground(Integer... theParams) {

                try {
                    myNewProductsList =
                            PspService.getInstance()
                                    .searchForProduct2( name, null, null,
                                            null, null, null,
                                            null ).getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return myNewProductsList;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute( ArrayList<Product> result ) {
                super.onPostExecute( result );
                myNewProductsList = result;
            }
        }.execute();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputManager = ( InputMethodManager )  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow( getView().getWindowToken(), 0 );
        startProductDetailTask();
    }

    /**
     * Applies the default ImageLoader configuration at most once per fragment instance. It is
     * skipped while no activity is attached, and the later isInited() check then skips loading the
     * image.
     */
    public void initImageLoader() {
        if ( !isInited ) {
            if (getActivity() != null) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
                isInited = true;
            }
        }
    }

    /**
     * Fetches the ProductInfo for one id and, on the main thread, copies it into the fragment's
     * views and fields.
     */
    private class ProductDetailTask extends AsyncTask<Integer, Void, ProductInfo> {

        private WeakReference<ProductDetailFragment> fragmentWeakRef;
        private String mProduct_id;
        private ProductDetailTask( ProductDetailFragment fragment, String product_id ) {
            this.fragmentWeakRef = new WeakReference<ProductDetailFragment>( fragment );
            mProduct_id = product_id;
        }

        @Override
        protected ProductInfo doInBackground( Integer... params ) {
            ProductInfo result = null;
            try {
                // Guests send a null user id, so the request is made without a user.
                String userId = null;
                if(UserProvider.getInstance().getUser() != null){
                    userId = UserProvider.getInstance().getUser().getId();
                }
                Response<ProductInfo> response =
                        PspService.getInstance().getProductInfoById( mProduct_id, userId );
                // If getData() is not a ProductInfo, this throws a ClassCastException that is
                // not caught here.
                result = response.getData();
            } catch (ParseException e1) {
                Log.i("error_json", "Json Parsing error");
                e1.printStackTrace();
            } catch ( JSONException e ) {
                e.printStackTrace();
            } catch ( IOException e) {
                e.printStackTrace();
            }
            // Null on any caught failure. onPostExecute then hides the progress bar and shows the
            // error toast, leaving the content hidden.
            return result;
        }

        @Override
        protected void onPostExecute(ProductInfo result) {
            super.onPostExecute( result );

            // Views are filled only while the weak reference to the fragment still resolves;
            // otherwise only the progress bar is hidden.
            if ( fragmentWeakRef.get() != null ) {
                if ( result != null ) {
                    fullImageLink = result.getProduct_full_image();
                    // Shows the content and hides the spinner, which reverses the state set in
                    // startProductDetailTask.
                    mScrollView.setVisibility( View.VISIBLE );
                    mProgress.setVisibility( View.GONE );
                    mProductName.setText(result.getProduct_name());
                    mManufacturerName.setText(result.getManufacturer());
                    htmlDescription = result.getProduct_desc();
                    mShortDescription = result.getProduct_shortDesc();
                    mShareLink = result.getLink();
                    price.setText( result.getProduct_price() );
                    // Html.fromHtml turns the description markup into styled text; the raw string
                    // is kept in htmlDescription.
                    productDescription.setText( Html.fromHtml(result.getProduct_desc()) );
                    // The ImageLoader is configured only now, before its first display call,
                    // because that needs an attached activity.
                    initImageLoader();
                    AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
                    // If initImageLoader could not run, no image is requested and the image view
                    // keeps its layout default.
                    if ( imageLoader.isInited() ) {
                        imageLoader.displayImage(result.getProduct_full_image(),
                                mProductImage, HomeActivity.getImageDisplayerOptions( 0 ), animateFirstListener);
                    }
                    // A favourite value of "1" marks the product as already favourited; any other
                    // value leaves isClicked unchanged.
                    if(result.getFavourite().equals("1")){
                        isClicked = true;
                    }
                    result.getIsInRecipes().equals("1");
                    // Saved for the map button, which opens these stores.
                    storesList = result.getStores();
                } else {
                    mProgress.setVisibility( View.GONE );
                    if ( getActivity() != null ) {
                        showToast( "მოხდა შეცდომა" );
                    }
                }
            } else {
                mProgress.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Removes one product from the user's favourites. The server status code is returned as an
     * int, or 0 when an exception is caught.
     */
    public void deleteFromFavourites(final String product_id, final String user_id){
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int response = 0;
                try {
                    response = PspService.getInstance().deleteFromFavourites(
                            user_id, product_id );
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The Integer is never null, because doInBackground returns the primitive, so
                // unboxing here cannot throw. Only 200 clears isClicked and shows the success
                // toast.
                if ( result == 200 ) {
                    // Uses the static application context rather than getActivity(), so the toast
                    // can still show after the fragment has been detached.
                    if ( mContext != null ) {
                        isClicked = false;

                        Toast toast = Toast.makeText(mContext, "თქვენ წარმატებით წაშალეთ პროდუქტი ფავორიტებიდან", Toast.LENGTH_SHORT);
                        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                        if( v != null) {
                            v.setTypeface(CustomFontHelper.getCustomFont("header", mContext));
                            v.setGravity(Gravity.CENTER);
                        }
                        toast.show();
                    }

                }
            }
        }.execute();
    }

    /**
     * Adds the product to the user's favourites. The status is kept in a field of the anonymous
     * task, which starts at 0, so a caught exception reports as failure.
     */
    public void addToFavourites(final String product_id, final String user_id){
        new AsyncTask<Integer, Void, Integer>() {
            int response = 0;

            @Override
            protected Integer doInBackground(Integer... params) {
                try {
                    response = PspService.getInstance().addTofavourites(
                            product_id, user_id);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPreExecute() {
                mButtonsProgress.setVisibility( View.VISIBLE );
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if ( getActivity() != null ) {
                    // Only 200 counts as success. Any other code, including the 0 left by an
                    // exception, hides the progress bar and shows the error toast.
                    if ( result == 200 ) {
                        isClicked = true;
                        showToast("თქვენ წარმატებით დაამატეთ პროდუქტი ფავორიტებში");
                        mButtonsProgress.setVisibility( View.GONE );
                    } else {
                        mButtonsProgress.setVisibility( View.GONE );
                        showToast("მოხდა შეცდომა");
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds a dialog that asks the user to log in before adding the named product. The dialog is
     * kept in the alert field so the Cancel handler can dismiss it.
     */
    public void showDialog( String name ){

        AlertDialog.Builder adb=new AlertDialog.Builder(getActivity());
        adb.setMessage( " იმისთვის რომ დაამატოთ პროდუქტი " + name +
                " გთხოვთ გაიაროთ ავტორიზაცია" );
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        // The OK handler does nothing itself; AlertDialog buttons close the dialog after their
        // listener runs.
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert=adb.create();
        alert.show();
        // The message view is looked up after show(), when the dialog's content has been
        // installed, and then gets the custom font and centring.
        TextView v = (TextView) alert.findViewById(android.R.id.message);
        v.setTypeface( CustomFontHelper.getCustomFont( "header",  getActivity().getApplicationContext() ) );
        v.setGravity(Gravity.CENTER);
    }

    public void showToast( String message ) {
        // Needs an attached activity, because getActivity() is dereferenced directly; the task
        // callers check getActivity() for null before calling. The font comes from the static
        // application context.
        Toast toast = Toast.makeText( getActivity().getApplicationContext(), message, Toast.LENGTH_LONG );
        TextView v = (TextView) toast.getView().findViewById( android.R.id.message );
        if( v != null) {
            v.setTypeface( CustomFontHelper.getCustomFont( "noto-geo-regular", mContext ) );
            v.setGravity(Gravity.CENTER);
        }
        toast.show();
    }
}
