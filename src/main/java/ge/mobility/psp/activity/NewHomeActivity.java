/*
 * Home screen of the app: a navigation drawer beside one content container,
 * content_new_home_container, where most screens are shown as fragments. It also answers the
 * navigation callbacks that those fragments call. onCreate builds the drawer and its header (name,
 * cart label, avatar), picks the logged-in or guest menu, shows NewHomeFragment, and may push a
 * news detail named by a notification extra. Drawer taps, numbered positions and interface calls
 * all end in navigateById or in an open* method that replaces or adds a fragment, usually pushing
 * it on the back stack. The avatar path runs from ImageChooserManager through onActivityResult and
 * imageChooserListener into a per-user string preference, which onCreate reads back on later
 * launches.
 */
package ge.mobility.psp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.callback.ProgressDialogCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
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
import ge.mobility.psp.entities.User;
import ge.mobility.psp.entities.UserDeliveryAddress;
import ge.mobility.psp.fragment.BarcodeFragment;
import ge.mobility.psp.fragment.MapFragment;
import ge.mobility.psp.fragment.NewHomeFragment;
import ge.mobility.psp.fragment.NewProductsFragment;
import ge.mobility.psp.fragment.card.NewCardHomeFragment;
import ge.mobility.psp.fragment.hotline.HotlineFragment;
import ge.mobility.psp.fragment.search.SearchFragment;
import ge.mobility.psp.fragments.AboutFragment;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.fragments.CalculatorFragment;
import ge.mobility.psp.fragments.ImageZoomFragment;
import ge.mobility.psp.fragments.PasswordResetFragment;
import ge.mobility.psp.fragments.SettingsFragment;
import ge.mobility.psp.fragments.brands.BrandsDetailsFragment;
import ge.mobility.psp.fragments.brands.BrandsHomeFragment;
import ge.mobility.psp.fragments.brands.FavouritesFragment;
import ge.mobility.psp.fragments.card.AddCardFragment;
import ge.mobility.psp.fragments.card.CardDetailsFragment;
import ge.mobility.psp.fragments.card.TicketDetailsFragment;
import ge.mobility.psp.fragments.gifts.FinalPurchaseFragment;
import ge.mobility.psp.fragments.gifts.GiftHistoryDetail;
import ge.mobility.psp.fragments.gifts.GiftsCartFragment;
import ge.mobility.psp.fragments.gifts.GiftsDetailFragment;
import ge.mobility.psp.fragments.gifts.GiftsHistoryFragment;
import ge.mobility.psp.fragments.gifts.GiftsListFragment;
import ge.mobility.psp.fragments.gifts.GiftsPurchaseFragment;
import ge.mobility.psp.fragments.hhistory.AddNewFamilyMemberFragment;
import ge.mobility.psp.fragments.hhistory.AddNewHistoryFragment;
import ge.mobility.psp.fragments.hhistory.DetailedHealthHistory;
import ge.mobility.psp.fragments.hhistory.HealthHistoryFragment;
import ge.mobility.psp.fragments.hhistory.HealthInfo;
import ge.mobility.psp.fragments.hhistory.HealthProfileFragment;
import ge.mobility.psp.fragments.news.DetailedNewsFragment;
import ge.mobility.psp.fragments.news.NewsFragment;
import ge.mobility.psp.fragments.orderhistory.OrderHistoryDetailed;
import ge.mobility.psp.fragments.orderhistory.OrderHistoryFragment;
import ge.mobility.psp.fragments.receipts.AddNewReceipt;
import ge.mobility.psp.fragments.receipts.ReceiptsFragment;
import ge.mobility.psp.fragments.stores.CitySearchFragment;
import ge.mobility.psp.fragments.stores.PharmacyListFragment;
import ge.mobility.psp.fragments.stores.SelectRegionListFragment;
import ge.mobility.psp.fragmnets.products.ProductDetailFragment;
import ge.mobility.psp.fragmnets.products.ProductsCategoryFragment;
import ge.mobility.psp.fragmnets.products.ProductsHomeFragment;
import ge.mobility.psp.fragmnets.products.ProductsListFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.BitmapUtils;
import ge.mobility.psp.utils.CustomDrawer;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.StringValidator;
import ge.mobility.psp.utils.UIUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements several navigation and progress interfaces so fragments can drive screen changes,
 * loaders and the action bar title through their host activity instead of touching the fragment
 * manager themselves.
 */
public class NewHomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, HomeNavigationCallbacks, ProgressDialogCallbacks, CardNavigationInterface, HomeNavigationInterface {

    public static int APP_PERMISSIONS_REQUEST_CODE = 11;

    private TextView labelCart;
    private ImageView avatar;
    /**
     * Assigned only in onCreateOptionsMenu; onBackPressed calls it without a null check, so the
     * options menu must have been created before back is pressed with the drawer closed.
     */
    private SearchView search;
    private TextView navHeaderUsername;

    /**
     * Replaced by each takePicture or chooseImage call so the latest request owns the result;
     * onActivityResult creates one only when it is still null, e.g. after the activity was
     * recreated while the camera was open.
     */
    private ImageChooserManager imageChooserManager;
    /**
     * Process-wide loader singleton shared by onCreate and imageChooserListener; it must be
     * initialised through initImageLoader before loading.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Prefix of the preference key that holds a user's avatar file path; the key is this prefix
     * followed by the user id, so user id 42 gives "user_avatar42".
     */
    private static String USER_AVATAR = "user_avatar";
    private DisplayImageOptions mOptions;
    /**
     * Per-instance flag, so each new activity instance starts at false and calls init on the
     * shared loader once more.
     */
    private Boolean isInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader is configured before mOptions and before any image is displayed; the options
        // come from a shared helper on HomeActivity, sized from 1000 dp converted to pixels for
        // this screen and truncated to int.
        initImageLoader();
        mOptions = HomeActivity.getImageDisplayerOptions((int) (UIUtils.convertDpToPixel(1000, this)));

        setContentView(R.layout.activity_new_home);

        // May be null; it is used only to fill the header name, which otherwise keeps its layout
        // text.
        User user = getIntent().getParcelableExtra("USER_OBJECT");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The layout's drawer_layout must be a CustomDrawer, and since it is passed to
        // ActionBarDrawerToggle it is a DrawerLayout; onBackPressed and onNavigationItemSelected
        // cast the same view to DrawerLayout.
        CustomDrawer drawer = (CustomDrawer) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is set as the drawer listener first and the keyboard listener is added after
        // it, so both receive drawer events and the hamburger icon stays in sync.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard when the drawer opens, e.g. while the search field has
                // focus; with no focused view there is nothing to hide.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On tablets the drawer stays open beside the content with a transparent scrim so the
        // content is not dimmed; for the same reason the back and item-tap handlers skip closing
        // it there.
        if (UIUtils.isTablet(this)) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            drawer.setScrimColor(getResources().getColor(android.R.color.transparent));
        }

        // The name, avatar and cart views live in the first header view of the NavigationView, not
        // in the activity layout.
        View header = navigationView.getHeaderView(0);
        navHeaderUsername = (TextView) header.findViewById(R.id.nav_header_new_home_username);
        avatar = (ImageView) header.findViewById(R.id.imageView_left);

        labelCart = (TextView) header.findViewById(R.id.nav_header_new_home_label_cart);

        navHeaderUsername.setTypeface(CustomFontHelper.getCustomFont("psp", this));
        // Guests get no name, cart label or avatar, and a reduced menu; the menu is cleared before
        // each inflate so items are not appended to whatever menu is already there.
        if (!UserProvider.getInstance().isUserLoggedIn()) {
            navHeaderUsername.setVisibility(View.GONE);
            labelCart.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);

            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_new_home_drawer_unauthorised);

        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_new_home_drawer);
        }

        // The avatar dialog maps positions 0, 1 and 2 of R.array.profile_image to camera, gallery
        // and removal, so reordering that array changes which action each entry runs.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewHomeActivity.this);
                builder.setTitle("ავატარი").setItems(R.array.profile_image, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePicture(HomeActivity.PICTURE_AVATAR);
                                break;
                            case 1:
                                chooseImage(HomeActivity.PICTURE_AVATAR);
                                break;
                            case 2:
                                removePicture(HomeActivity.PICTURE_AVATAR);
                                break;
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        if (user != null) {
            navHeaderUsername.setText(user.getName() + " " + user.getLast_name());
        }

        // One listener is shared by the cart label and the user name, and both open CartActivity
        // through openCartFragment.
        View.OnClickListener cartClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCartFragment();
            }
        };

        labelCart.setOnClickListener(cartClickListener);
        navHeaderUsername.setOnClickListener(cartClickListener);

        // Navigate first home fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new NewHomeFragment()).commit();
        // A news notification (GcmIntentService) opens its news on top of home.
        if (getIntent().getStringExtra("NEWS_ID") != null) {
            // The extra arrives as a string and is parsed to int; a non-numeric value throws
            // NumberFormatException out of onCreate. The home fragment is committed first without
            // a back stack entry, so backing out of the news detail reveals home.
            openDetailedNewsFromNotification(Integer.parseInt(getIntent().getStringExtra("NEWS_ID")));
        }

        // changing actionbar title font:
        try {
            // Looks up the platform action bar title view by reflection to change its font; any
            // failure, such as a missing class, field or view, is swallowed and the default font
            // stays.
            Class<?> clazz = Class.forName("com.android.internal.R$id");
            Field titleField = clazz.getField("action_bar_title");
            Integer id = (Integer) titleField.get(null);
            TextView title = (TextView) getWindow().findViewById(id);
            title.setTypeface(CustomFontHelper.getCustomFont("psp", this));
        } catch (Exception e) {}

        // Creates the app database on the first launch and closes the helper at once; an
        // IOException becomes an Error, which ends the activity.
        DataBaseHelper databaseHelper = new DataBaseHelper(getApplicationContext());
        try {
            databaseHelper.createDataBase();
            databaseHelper.close();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        // A no-op here, because the earlier call in onCreate has already set isInited.
        initImageLoader();

        if ((UserProvider.getInstance().getUser() != null) &&
                (getStringPreference(USER_AVATAR + UserProvider.getInstance().getUser().getId()) != null) &&
                (UserProvider.getInstance().getUser().getId() != null)) {

            String userImageUri = getStringPreference(USER_AVATAR + UserProvider.getInstance().getUser().getId());
            Log.i("userImageUri2", userImageUri);

            // displayImage shows the stored picture with mOptions, while the separate loadImage
            // call sets the circular crop from BitmapUtils.getCroppedBitmap once its bitmap is
            // ready.
            imageLoader.displayImage("file://" + userImageUri, avatar, mOptions);
            imageLoader.loadImage("file://" + userImageUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    avatar.setImageBitmap(BitmapUtils.getCroppedBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }

    /**
     * Guarded by isInited so repeated calls from onCreate and the chooser listener configure the
     * singleton at most once per activity instance.
     */
    public void initImageLoader() {
        if (!isInited) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            imageLoader.init(config);
            isInited = true;
        }
    }

    /**
     * Receives the result of ImageChooserManager; the work is posted to the UI thread because it
     * touches the avatar view and the image loader.
     */
    private ImageChooserListener imageChooserListener = new ImageChooserListener() {
        @Override
        public void onImageChosen(final ChosenImage chosenImage) {
            NewHomeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initImageLoader();
                    // Loads the small thumbnail produced by the chooser and shows it cropped in
                    // the header.
                    imageLoader.loadImage("file://" + chosenImage.getFileThumbnailSmall(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            avatar.setImageBitmap(BitmapUtils.getCroppedBitmap(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    // Saving the thumbnail path under the current user's key is what lets onCreate
                    // restore the avatar later; with no user the picture is shown but not stored.
                    if (UserProvider.getInstance().getUser() != null) {
                        setStringPreference(USER_AVATAR + UserProvider.getInstance().getUser().getId(), chosenImage.getFileThumbnailSmall().toString());
                    }
                }
            });
        }

        @Override
        public void onError(String reason) {
            // Errors are only logged; the avatar and the stored path stay as they were.
            Log.e("aee", reason);
        }

        @Override
        public void onImagesChosen(ChosenImages images) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The results of the fragments' own requests (a health record's photos) go to them.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE ||
                    requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                // Only successful results with one of the two request codes given to
                // ImageChooserManager in takePicture and chooseImage are passed on. The manager
                // handling them is the one created by the most recent of those calls, so these
                // codes must stay in step with the constructor arguments; an activity recreated
                // while the camera or gallery was open makes a new one for the code.
                if (imageChooserManager == null) {
                    imageChooserManager = new ImageChooserManager(NewHomeActivity.this, requestCode, true);
                    imageChooserManager.setImageChooserListener(imageChooserListener);
                }
                // submit hands the returned intent to the manager, which reports back through
                // imageChooserListener.onImageChosen or onError.
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    /**
     * On phones with the drawer open, back only closes the drawer. Otherwise the default handling
     * pops the top fragment entry or finishes, and the search field is collapsed again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START) && !UIUtils.isTablet(this)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            search.setIconified(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_home, menu);

        // The menu item's action view must be a SearchView; it is kept in the search field for the
        // back and close handlers.
        MenuItem item = menu.findItem(R.id.menu_main_search);
        search = (SearchView) item.getActionView();
        search.setQueryHint("პროდუქტის ძებნა");
        // Expanding the search icon adds SearchFragment on top under the tag and back stack name
        // "fragment_search", which is how onQueryTextChange finds it later.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment fragment = new SearchFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.content_new_home_container, fragment, "fragment_search").addToBackStack("fragment_search").commit();
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results come
                // only from onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typed text reaches the fragment only while a SearchFragment is registered under
                // "fragment_search"; the cast to BaseFragment means anything under that tag must
                // be a BaseFragment.
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_search");
                if (fragment instanceof SearchFragment) {
                    // The query is passed through StringValidator.validateString before it is
                    // searched, and the log shows the text actually sent.
                    newText = StringValidator.validateString(newText);
                    Log.i("translated", newText);
                    ((SearchFragment) fragment).searchProduct(newText);
                }

                // Returning true marks each text change as handled here.
                return true;
            }
        });

        // The close button is found by its framework id name, since SearchView does not expose it.
        int searchCloseButtonId = search.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) search.findViewById(searchCloseButtonId);

        // Closing the search pops the top back stack entry, the one pushed when the search opened,
        // and collapses the field.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack();
                search.setIconified(true);
            }
        });

        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadHistory(String id) {
        if (Build.VERSION.SDK_INT >= 11) {
        } else {
        }
    }

    /**
     * The settings action is consumed without doing anything; all other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigates, then closes the drawer on phones; returning true marks the tapped item as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigateById(item.getItemId());

        if (!UIUtils.isTablet(this))
            ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Central router for drawer menu ids, also used by drowerItemSelected,
     * onNavigationDrawerItemSelected and the goToLogin, openNews, openStores and openBrands
     * wrappers. Ids that match no branch do nothing.
     */
    private void navigateById(int id) {
        // A separate if before the else-if chain; since menu ids are distinct, the chain below
        // finds no match for nav_hotline.
        if (id == R.id.nav_hotline) {
            HotlineFragment fragment = new HotlineFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack("fragment_hotline").commit();
        }

        if (id == R.id.nav_main) {
            // Clears the whole back stack and replaces the content without a back stack entry, so
            // back from here leaves the activity; the pop is queued before the new transaction and
            // runs first.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Handle the main action
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new NewHomeFragment()).commit();
        } else if (id == R.id.nav_products) {
            // The stack is cleared first, so back from products returns to the base
            // NewHomeFragment instead of stepping through earlier screens. Only onCreate and
            // nav_main commit a fragment without a back stack entry, so the base is always the
            // home fragment.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new NewProductsFragment()).addToBackStack(null).commit();
        } else if (id == R.id.nav_brands) {
            // The remaining entries push on top without clearing, so back steps through the
            // screens opened before.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new BrandsHomeFragment()).addToBackStack(null).commit();
        } else if (id == R.id.nav_settings) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new SettingsFragment()).addToBackStack(null).commit();
        } else if (id == R.id.nav_pharmacy) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new PharmacyListFragment()).addToBackStack(null).commit();
        } else if (id == R.id.nav_news) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new NewsFragment()).addToBackStack(null).commit();
        } else if (id == R.id.nav_health_history) {
            // nav_health_history leads to the receipts list, while nav_history below leads to
            // HealthInfo through openHealthHistoryFragment.
            openReceiptFragment();
        } else if (id == R.id.nav_calculator) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new CalculatorFragment()).addToBackStack(null).commit();
        } else if (id == R.id.nav_history) {
            openHealthHistoryFragment();
        } else if (id == R.id.nav_favourite_products) {
            openFavouriteProductsFragment();
        } else if (id == R.id.nav_cards) {
            openCardHomeFragment();
        } else if (id == R.id.nav_logout) {
            // Logout drops the remembered login preferences and clears the user held by
            // UserProvider; the per-user avatar preference is not removed.
            removeFromPreferences("REMEMBERME");
            removeFromPreferences("USERID");
            removeFromPreferences("USERNAME");
            removeFromPreferences("USERSURNAME");

            UserProvider.getInstance().setUser(null);

            // finish only marks the activity to close once this method returns, so startActivity
            // still runs and the login screen replaces this one.
            Intent intent = new Intent(this, NewLoginActivity.class);
            finish();
            startActivity(intent);

        } else if (id == R.id.nav_login) {
            // Login for guests goes the same way, without clearing anything.
            Intent intent = new Intent(this, NewLoginActivity.class);
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_about_app) {
            openAboutUsFragment();
        }
    }

    /**
     * These three handlers take a View so they can serve as click handlers, and they differ only
     * in the category number 1, 2 or 3 passed to CategoriesActivity.
     */
    public void onApothecaClicked(View view) {
        Intent intent = new Intent(NewHomeActivity.this,
                CategoriesActivity.class);
        intent.putExtra("category", 1);
        startActivity(intent);
    }

    public void onFamilyCareClicked(View view) {
        Intent intent = new Intent(NewHomeActivity.this,
                CategoriesActivity.class);
        intent.putExtra("category", 2);
        startActivity(intent);
    }

    public void onBeautyClicked(View view) {
        Intent intent = new Intent(NewHomeActivity.this,
                CategoriesActivity.class);
        intent.putExtra("category", 3);
        startActivity(intent);
    }

    /**
     * The id is stored under the key "notificatoin_news_id", spelled exactly as
     * DetailedNewsFragment reads it. The fragment is added on top of the home screen, not
     * replacing it.
     */
    public void openDetailedNewsFromNotification(int newsId) {
        Bundle bundle = new Bundle();
        bundle.putInt("notificatoin_news_id", newsId);

        DetailedNewsFragment fragment = new DetailedNewsFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openNewsDetailed(News news) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", news);

        DetailedNewsFragment fragment = new DetailedNewsFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_new_home_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void openOrderHistoryFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new OrderHistoryFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openOrderDetailedFragment(OrderHistory history) {
        // The other open* methods follow one pattern: build the fragment, pass the selected entity
        // or id in an arguments bundle under the key the fragment reads, replace the container and
        // push the change so back returns here.
        OrderHistoryDetailed fragment = new OrderHistoryDetailed();

        Bundle bundle = new Bundle();
        bundle.putSerializable("orderHistory", history);

        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openBrandDetails(Brand brand) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BRAND_OBJECT", brand);

        BrandsDetailsFragment fragment = new BrandsDetailsFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openHealthHistoryFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new HealthInfo()).addToBackStack(null).commit();
    }

    @Override
    public void openFavouriteProductsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new FavouritesFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openProductList(CategoryChild categoryChild, String manufacturerId) {
        // This overload passes a CategoryChild plus a manufacturer id; the one below passes only a
        // category id string under a different key, "CATEGORY_ID".
        Bundle bundle = new Bundle();
        ProductsListFragment fragment = new ProductsListFragment();
        bundle.putParcelable("CATEGORY_ID_FOR_PRODUCT_LIST", categoryChild);
        bundle.putString("MANUFACTURER_ID", manufacturerId);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openProductList(String categoryId) {
        Bundle bundle = new Bundle();
        ProductsListFragment fragment = new ProductsListFragment();
        bundle.putString("CATEGORY_ID", categoryId);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openHealthProfileFragment() {
        HealthProfileFragment fragment = new HealthProfileFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openAddCard() {
        AddCardFragment fragment = new AddCardFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openCardDetails(Card card) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CardObject", card);

        CardDetailsFragment fragment = new CardDetailsFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openGiftsList() {
        GiftsListFragment fragment = new GiftsListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Lets a fragment close itself by popping the top back stack entry, as if back were pressed.
     */
    @Override
    public void removeBackstackCallBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void openTicketDetails(String id) {
        // Ticket ids are passed as strings under "TICKET_ID".
        Bundle bundle = new Bundle();
        bundle.putString("TICKET_ID", id);

        TicketDetailsFragment fragment = new TicketDetailsFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openAddNewFamilyMemberFragment(FamilyMember member) {
        AddNewFamilyMemberFragment fragment = new AddNewFamilyMemberFragment();
        Bundle bundle = new Bundle();
        // A null member is stored as is and handed to the fragment.
        bundle.putParcelable("member", member);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Takes a View so it can serve as a click handler; it opens the history list directly, without
     * the HealthInfo screen.
     */
    public void openHealthHistory(View view) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new HealthHistoryFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openAddNewHistoryFragment(String statusName) {
        Bundle bundle = new Bundle();
        // The three openAddNewHistoryFragment overloads differ only in the argument key:
        // "status_name" here, "history" for an existing record and "image" for a bitmap.
        bundle.putString("status_name", statusName);

        AddNewHistoryFragment fragment = new AddNewHistoryFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openAddNewHistoryFragment(HealthHistory healthHistory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("history", healthHistory);

        AddNewHistoryFragment fragment = new AddNewHistoryFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openDetailedHealthHistory(HealthHistory healthHistory) {
        DetailedHealthHistory fragment = new DetailedHealthHistory();

        Bundle bundle = new Bundle();
        bundle.putSerializable("healthObject", healthHistory);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }


    /** Start Gift actions */
    @Override
    public void openGiftsDetail(Gift gift) {
        GiftsDetailFragment fragment = new GiftsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("GIFT", gift);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openChangePassword() {
        PasswordResetFragment fragment = new PasswordResetFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openGiftsHistory() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new GiftsHistoryFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openGiftHistoryDetail(GiftHistory giftHistory) {
        GiftHistoryDetail fragment = new GiftHistoryDetail();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DETAIL_GIFT_HISTORY", giftHistory);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    /** End Gift actions */

    @Override
    public void openMap(Location location, Boolean inCategory, ArrayList<Store> storeList) {
        // MapFragment.newInstance builds the fragment from the store list alone.
        MapFragment fragment = MapFragment.newInstance(storeList);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openReceiptFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new ReceiptsFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openAddNewReceipt(Receipt incomingReceipt, boolean history) {
        AddNewReceipt fragment = new AddNewReceipt();
        Bundle bundle = new Bundle();
        // The receipt is stored together with the history flag; the calculator overload at the end
        // uses a different key, "incomingCalculatorToReceipt".
        bundle.putParcelable("incomingReceipt", incomingReceipt);
        bundle.putBoolean("history", history);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openProductDetailes(String productId) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_ID", productId);
        fragment.setArguments(bundle);

        // Adds the product detail on top of the current screen, while onProductClicked replaces
        // it; both pass the id under "PRODUCT_ID".
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.content_new_home_container, fragment).commit();
    }

    @Override
    public void drowerItemSelected(int id) {
        // Lets fragments trigger drawer navigation by menu id, sharing every branch of
        // navigateById, including logout.
        navigateById(id);
    }

    @Override
    public void setActionbarTitle(String title) {
        // Takes ready text, while setActionBar below takes a string resource id.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void openCardHomeFragment() {
        // The card home screen; nav_cards and drawer position 8 both come here.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new NewCardHomeFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openGiftsCart() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new GiftsCartFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openGiftsPurchaseFragment() {
        GiftsPurchaseFragment fragment = new GiftsPurchaseFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openFinalPurchaseFragment(Clinic clinic) {
        FinalPurchaseFragment fragment = new FinalPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Clinic", clinic);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onProductClicked(String products_id) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_ID", products_id);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openBarcodeFragment() {
        // The barcode screen is added on top, so the screen beneath stays in place until it is
        // popped.
        BarcodeFragment fragment = new BarcodeFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openAboutUsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new AboutFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openRegionListFragment() {
        // The region list leads on to openSearchCitiesFragment with the chosen region id.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new SelectRegionListFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openSearchCitiesFragment(int regionId) {
        // The region id is passed through the constructor, which puts it in the arguments bundle.
        CitySearchFragment fragment = new CitySearchFragment(regionId);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void showLoader() {
        // Both loader methods delegate to the progress dialog helpers of BaseActivity.
        showProgressDialog(this);
    }

    @Override
    public void dismissLoader() {
        dismissProgressDialog();
    }

    @Override
    public void setActionBar(int title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void openCartFragment() {
        // The cart and checkout live in CartActivity.
        startActivity(new Intent(this, CartActivity.class));
    }

    @Override
    public void onBuyButtonClickedInCart(double totalPrice) {
        // Like the header cart label, this routes to CartActivity.
        openCartFragment();
    }

    @Override
    public void onNextButtonClickedInCheckoutFragment(ShippingOption shippingOption, UserDeliveryAddress userDeliveryAddress) {
        // Only the checkout calls this, and the checkout is hosted by CartActivity.
        openCartFragment();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions as passed by NavigationDrawerFragment.selectItem and HomeFragment.
        switch (position) {
            // Positions outside 0 to 12 fall through the switch and do nothing. Position 5 opens
            // HealthInfo directly, the same screen as nav_history.
            case 0: navigateById(R.id.nav_main); break;
            case 1: navigateById(R.id.nav_products); break;
            case 2: navigateById(R.id.nav_pharmacy); break;
            case 3: navigateById(R.id.nav_news); break;
            case 4: navigateById(R.id.nav_brands); break;
            case 5: openHealthHistoryFragment(); break;
            case 6: navigateById(R.id.nav_health_history); break;
            case 7: navigateById(R.id.nav_calculator); break;
            case 8: navigateById(R.id.nav_cards); break;
            case 9: navigateById(R.id.nav_favourite_products); break;
            case 10: navigateById(R.id.nav_hotline); break;
            case 11: navigateById(R.id.nav_settings); break;
            case 12: navigateById(R.id.nav_about_app); break;
        }
    }

    @Override
    public void selectInDrawer(int groupPosition, int childPosition) {
        // The NavigationView here has no groups and children to select, so there is nothing to do.
    }

    @Override
    public void onSearchItemClicked(String query) {
        // The search fields pass the id of the product picked from their suggestions.
        onProductClicked(query);
    }

    @Override
    public void onNewsItemClicked(List<News> news, int position) {
        // The position must index the passed list; an out-of-range position throws
        // IndexOutOfBoundsException.
        openNewsDetailed(news.get(position));
    }

    @Override
    public void openAddNewHistoryFragment(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", bitmap);

        AddNewHistoryFragment fragment = new AddNewHistoryFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    /** The only picture slot here is the avatar (HomeActivity.PICTURE_AVATAR). */
    @Override
    public void takePicture(int id) {
        // capture a picture with the camera
        imageChooserManager = new ImageChooserManager(NewHomeActivity.this, ChooserType.REQUEST_CAPTURE_PICTURE, true);
        // The new manager replaces the field before choose runs, so onActivityResult submits the
        // camera result to the same manager that launched it.
        imageChooserManager.setImageChooserListener(imageChooserListener);
        try {
            // A ChooserException is only printed; the user gets no message and the avatar stays as
            // it was.
            imageChooserManager.choose();
        } catch (ChooserException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void chooseImage(int id) {
        // pick a picture from the gallery
        imageChooserManager = new ImageChooserManager(NewHomeActivity.this, ChooserType.REQUEST_PICK_PICTURE, true);
        // Same as takePicture, but with the gallery request code, so onActivityResult accepts
        // either code.
        imageChooserManager.setImageChooserListener(imageChooserListener);
        try {
            imageChooserManager.choose();
        } catch (ChooserException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removePicture(int id) {
        // Expects a logged-in user, since getUser() is dereferenced without a check; the avatar
        // dialog is reachable only when the avatar is visible, which onCreate allows only for
        // logged-in users. With no stored path nothing changes.
        if ((getStringPreference(USER_AVATAR + UserProvider.getInstance().getUser().getId()) != null) &&
                (UserProvider.getInstance().getUser().getId() != null)) {
            // Storing null under the key makes the restore check in onCreate fail on later
            // launches, and the placeholder drawable is shown at once.
            setStringPreference(USER_AVATAR + UserProvider.getInstance().getUser().getId(), null);
            avatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.drawer_no_user));
        }
    }

    @Override
    public void zoomProductImage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("ZOOM_IMAGE_URL", url);

        ImageZoomFragment fragment = new ImageZoomFragment();
        fragment.setArguments(bundle);

        // Added on top, so the product screen underneath keeps its state.
        getSupportFragmentManager().beginTransaction().add(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openProductsHome() {
        // Opens the product home screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, new ProductsHomeFragment()).addToBackStack(null).commit();
    }

    @Override
    public void openProductCategory(ArrayList<CategoryChild> productCategories) {
        Bundle bundle = new Bundle();
        // The category list is passed as a parcelable list under "M_CATEGORY_LIST".
        bundle.putParcelableArrayList("M_CATEGORY_LIST", productCategories);

        ProductsCategoryFragment fragment = new ProductsCategoryFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    /**
     * These four wrappers send interface callers through navigateById, so openNews, for example,
     * behaves exactly like tapping nav_news in the drawer.
     */
    @Override
    public void goToLogin() {
        navigateById(R.id.nav_login);
    }

    @Override
    public void openNews() {
        navigateById(R.id.nav_news);
    }

    @Override
    public void openStores() {
        navigateById(R.id.nav_pharmacy);
    }

    @Override
    public void openBrands() {
        navigateById(R.id.nav_brands);
    }

    @Override
    public void openStoresForPill(ArrayList<Store> storeList, String productShortName) {
        Bundle bundle = new Bundle();
        // Uses the same PharmacyListFragment as the drawer, but with arguments: the stores that
        // carry the product and its short name. The drawer version passes no bundle.
        bundle.putParcelableArrayList("MED_STORES", storeList);
        bundle.putString("PRODUCT_SHORT_NAME", productShortName);

        PharmacyListFragment fragment = new PharmacyListFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void callStore(String phone) {
        // ACTION_DIAL only opens the dialer, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended to the "tel:" scheme unchanged, so the dialer shows whatever text
        // the caller passed.
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void openAddNewReceipt(CalculatorToReceipt calculatorToReceipt) {
        AddNewReceipt fragment = new AddNewReceipt();
        Bundle bundle = new Bundle();
        // The calculator result travels serialized to the same AddNewReceipt screen that
        // openAddNewReceipt(Receipt, boolean) opens.
        bundle.putSerializable("incomingCalculatorToReceipt", calculatorToReceipt);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_new_home_container, fragment).addToBackStack(null).commit();
    }
}
