/*
 * Builds and runs the side navigation drawer for the home screen. It fills one list of a header
 * plus menu rows, whose contents depend on whether HomeActivity.USER_ID is set, and reports taps
 * to the attached activity through HomeNavigationInterface. The host must call setUp with the
 * drawer's container id and its DrawerLayout; until then selectItem only records the position and
 * calls the activity back at once. After setUp, a selection closes the drawer and, 250 ms later,
 * informs the activity and rebuilds the list adapter with the chosen icon id. The selected
 * position survives recreation through the saved-instance bundle.
 */
package ge.mobility.psp.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.adapters.DrawerListViewAdapter;
import ge.mobility.psp.drawer.Header;
import ge.mobility.psp.drawer.Item;
import ge.mobility.psp.drawer.ListItem;
import ge.mobility.psp.drawer.TwoTextArrayAdapter;
import ge.mobility.psp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends BaseFragment {
    private RelativeLayout lay;
    public static ImageView userAvatar;
    private Handler mDrawerHandler;
    private DrawerListViewAdapter drawerAdapter;
    private ListView mDrawerListView;
    private ActionBarDrawerToggle mDrawerToggle;
    private TwoTextArrayAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private Activity mActivity;
    private String name, surname;
    /**
     * Shared by every adapter this fragment builds. One populate method fills it in
     * onActivityCreated, and it is only ever appended to.
     */
    private List<Item> items = new ArrayList<>();
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Assigned the adapter made in onActivityCreated. The adapters that selectItem creates later
     * are not stored here.
     */
    public static ProfilePictureInterface profilePictureInterface;
    /**
     * A logical number taken from the click switch, not a list row index. For example, the history
     * row records 5 and the alarm row records 6, although alarm comes first in the list.
     */
    private int mCurrentSelectedPosition = 0;
    private View mFragmentContainerView;

    /**
     * Set in onAttach and cleared in onDetach. Each use of it checks for null or happens while the
     * fragment is attached.
     */
    private HomeNavigationInterface mCallbacks;

    public NavigationDrawerFragment() {

    }

    /**
     * Needs setUp to have run first, because mDrawerLayout and mFragmentContainerView are assigned
     * only there.
     */
    public void closeNavigationDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }


    /**
     * Has an effect only if called before onActivityCreated, where populateListWhenAuth hands name
     * and surname to the Header. On the signed-out path both are overwritten with empty strings.
     */
    public void setUserInfo(String name, String surname) {
        this.name = name;
        this.surname = surname;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerHandler = new Handler();
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // Runs before any view or drawer exists. It only records the position (0, or the one saved
        // before a recreation) here: the list and drawer guards skip their work, and mCallbacks is
        // already set by onAttach.
        selectItem(mCurrentSelectedPosition, R.drawable.left_home);
    }

    /**
     * Runs after onCreateView, so mDrawerListView already exists. The first adapter always marks
     * left_home, whatever position was restored in onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (HomeActivity.USER_ID != null) {
            populateListWhenAuth();
        } else {
            populateListWhenNotAuth();
            name = "";
            surname = "";
        }
        TwoTextArrayAdapter adapter = new TwoTextArrayAdapter(mActivity, items, R.drawable.left_home);
        mDrawerListView.setAdapter(adapter);
        // Exposes this adapter through the static ProfilePictureInterface so reloadProfilePicture
        // can be invoked on it.
        profilePictureInterface = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lay = (RelativeLayout) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) lay.findViewById(R.id.listView1);
        // Dispatches on the row view's tag rather than on the list position. The two menus hold
        // different rows at the same indexes, and the header takes the first row. Each tag is
        // compared against icon resource ids and mapped to a logical position.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The cast unboxes the tag, so a row view without an Integer tag throws here.
                int tag = (int) view.getTag();
                switch (tag) {
                    case R.drawable.left_home:
                        selectItem(0, R.drawable.left_home);
                        break;
                    case R.drawable.left_drugstores:
                        selectItem(1, R.drawable.left_drugstores);
                        break;
                    case R.drawable.left_stores:
                        selectItem(2, R.drawable.left_stores);
                        break;
                    case R.drawable.left_news:
                        selectItem(3, R.drawable.left_news);
                        break;
                    case R.drawable.left_brands:
                        selectItem(4, R.drawable.left_brands);
                        break;
                    case R.drawable.left_alarm:
                        selectItem(6, R.drawable.left_alarm);
                        break;
                    case R.drawable.left_calc:
                        selectItem(7, R.drawable.left_calc);
                        break;
                    case R.drawable.card_smile:
                        selectItem(8, R.drawable.card_smile);
                        break;
                    case R.drawable.left_favorites:
                        selectItem(9, R.drawable.left_favorites);
                        break;
                    case R.drawable.left_history:
                        selectItem(5, R.drawable.left_history);
                        break;
                    case R.drawable.left_hotline:
                        selectItem(10, R.drawable.left_hotline);
                        break;
                    case R.drawable.left_settings:
                        selectItem(11, R.drawable.left_settings);
                        break;
                    case R.drawable.left_about:
                        selectItem(12, R.drawable.left_about);
                        break;
                    // Login and logout both only hand off to goToLogin, leaving the selection and
                    // the drawer untouched.
                    case R.drawable.left_login:
                        mCallbacks.goToLogin();
                        break;
                    case R.drawable.left_logout:
                        mCallbacks.goToLogin();
                        break;
                    // Matches the literal 13, not a drawable id. A row tagged with 13 opens the
                    // avatar dialog instead of selecting a position.
                    case 13:
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("ავატარი")
                                .setItems(R.array.profile_image, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // IMAGE_PROCESS is reset before any of the three actions.
                                        // The which value indexes the entries of
                                        // R.array.profile_image: 0 takes a picture, 1 chooses one,
                                        // 2 removes it. Reordering that array changes which action
                                        // each entry runs.
                                        HomeActivity.IMAGE_PROCESS = 0;
                                        switch (which) {
                                            case 0:
                                                mCallbacks.takePicture(HomeActivity.PICTURE_AVATAR);
                                                break;
                                            case 1:
                                                mCallbacks.chooseImage(HomeActivity.PICTURE_AVATAR);
                                                break;
                                            case 2:
                                                mCallbacks.removePicture(HomeActivity.PICTURE_AVATAR);
                                                break;
                                        }
                                    }
                                });
                        builder.create().show();
                        break;
                    case R.drawable.left_cart:
                        // On tablets the drawer stays open. Opening the cart changes no selection.
                        if (!UIUtils.isTablet(mActivity)) {
                            mDrawerLayout.closeDrawer(mFragmentContainerView);
                        }
                        mCallbacks.openCartFragment();
                        break;
                }
            }
        });

        // Restores the check mark from the position recorded in onCreate.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        Log.i("test", "mevida");
        return lay;
    }

    /**
     * Returns false until setUp has assigned mDrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * fragmentId is looked up in the activity, so the activity's layout must already be set. The
     * activity also needs a framework action bar, because its return value is used without a null
     * check.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Hides the soft keyboard whenever the drawer opens. This happens before the
                // isAdded check, using the activity kept since onAttach.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);//keyboard hide in drawer
                View focus = mActivity.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                if (!isAdded()) {
                    return;
                }
            }
        };
        // Posted so that syncState runs after the layout pass has settled the drawer's open or
        // closed state, keeping the toggle icon consistent with it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * position is the logical number from the click switch, and resId is the icon id handed to the
     * rebuilt adapter. Once setUp has run, the activity callback is posted 250 ms after
     * closeDrawer is called, so it runs after the close has started rather than in the same step.
     */
    public void selectItem(final int position, final int resId) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            if (mDrawerLayout != null) {
                mDrawerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallbacks == null) return;
                        mCallbacks.onNavigationDrawerItemSelected(position);
                        // Replaces the adapter rather than updating it. The new adapter receives
                        // the same items list and the newly chosen icon id.
                        mDrawerListView.setAdapter(new TwoTextArrayAdapter(mActivity, items, resId));
                    }
                }, 250);
            } else {
                mCallbacks.onNavigationDrawerItemSelected(position);
                if (mDrawerListView != null) {
                    mDrawerListView.setAdapter(new TwoTextArrayAdapter(mActivity, items, resId));
                }
            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActivity = activity;
            // Fails fast if the host activity does not implement HomeNavigationInterface. Every
            // callback in this class goes through that cast.
            mCallbacks = (HomeNavigationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this stops selectItem, and a Runnable it already posted, from calling into an
        // activity that is gone.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the logical position so onCreate can hand it back to selectItem after recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the action bar home button to open or close the drawer.
        // Every other item goes to the superclass. Before setUp the toggle is null and nothing is
        // consumed.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Adds the header, built with the current name, surname and callbacks, then fourteen rows
     * ending in logout. Each row's icon id has a matching case in the click switch.
     */
    private void populateListWhenAuth() {
        items.add(new Header(name, surname, R.drawable.no_photo, mActivity, mCallbacks));
        items.add(new ListItem(R.drawable.left_home, "მთავარი", mActivity));
        items.add(new ListItem(R.drawable.left_drugstores, "პროდუქცია", mActivity));
        items.add(new ListItem(R.drawable.left_stores, "აფთიაქები", mActivity));
        items.add(new ListItem(R.drawable.left_news, "სიახლეები", mActivity));
        items.add(new ListItem(R.drawable.left_brands, "ექსკლუზიური ბრენდები", mActivity));
        items.add(new ListItem(R.drawable.left_alarm, "წამლის შემახსენებელი", mActivity));
        items.add(new ListItem(R.drawable.left_calc, "წამლის კალკულატორი", mActivity));
        items.add(new ListItem(R.drawable.card_smile, "დაგროვებითი ბარათი", mActivity));
        items.add(new ListItem(R.drawable.left_favorites, "ფავორიტი პროდუქცია", mActivity));
        items.add(new ListItem(R.drawable.left_history, "ჯანმრთელობის ისტორია", mActivity));
        items.add(new ListItem(R.drawable.left_hotline, "ცხელი ხაზი", mActivity));
        items.add(new ListItem(R.drawable.left_settings, "პირადი კაბინეტი", mActivity));
        items.add(new ListItem(R.drawable.left_about, "აპლიკაციის შესახებ", mActivity));
        items.add(new ListItem(R.drawable.left_logout, "სისტემიდან გამოსვლა", mActivity));
    }

    /**
     * Adds a header with empty names and no callbacks, then nine rows ending in login. The alarm,
     * card, favorites, history and settings rows are left out.
     */
    private void populateListWhenNotAuth() {

        items.add(new Header("", "", R.drawable.no_photo, mActivity, null));
        items.add(new ListItem(R.drawable.left_home, "მთავარი", mActivity));
        items.add(new ListItem(R.drawable.left_drugstores, "პროდუქცია", mActivity));
        items.add(new ListItem(R.drawable.left_stores, "აფთიაქები", mActivity));
        items.add(new ListItem(R.drawable.left_news, "სიახლეები", mActivity));
        items.add(new ListItem(R.drawable.left_brands, "ექსკლუზიური ბრენდები", mActivity));
        items.add(new ListItem(R.drawable.left_calc, "წამლის კალკულატორი", mActivity));
        items.add(new ListItem(R.drawable.left_hotline, "ცხელი ხაზი", mActivity));
        items.add(new ListItem(R.drawable.left_about, "აპლიკაციის შესახებ", mActivity));
        items.add(new ListItem(R.drawable.left_login, "ავტორიზაცია", mActivity));
    }

    /**
     * TwoTextArrayAdapter implements this interface, since the adapter is assigned to the static
     * field of this type.
     */
    public interface ProfilePictureInterface {
        public void reloadProfilePicture();
    }

}
