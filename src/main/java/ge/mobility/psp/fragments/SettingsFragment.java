/*
 * Settings screen that lists menu entries through SettingsListviewAdapter and offers three text
 * links: password change, order history and gifts history. Each link forwards to the host activity
 * through HomeNavigationCallbacks. The host reference is set in onAttach, so onCreateView and
 * onResume depend on attach having run first.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.SettingsListviewAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    /**
     * Set from the context in onAttach; a host that does not implement HomeNavigationCallbacks
     * makes that cast throw ClassCastException.
     */
    private HomeNavigationCallbacks callbacks;
    private Activity mActivity;

    /**
     * Static, so the list is built once when the class loads and shared by every instance. It
     * holds eleven string resource ids in display order.
     */
    private static List<Integer> mSettingsItems = new ArrayList<>();
    static {
        mSettingsItems.add(R.string.menu_products);
        mSettingsItems.add(R.string.menu_pharmacy);
        mSettingsItems.add(R.string.menu_news);
        mSettingsItems.add(R.string.menu_brands);
        mSettingsItems.add(R.string.menu_alarm);
        mSettingsItems.add(R.string.menu_card);
        mSettingsItems.add(R.string.menu_favourites);
        mSettingsItems.add(R.string.menu_hotline);
        mSettingsItems.add(R.string.menu_about);
        mSettingsItems.add(R.string.menu_settings);
        mSettingsItems.add(R.string.menu_logout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
        // Kept for loading the custom fonts in onCreateView.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar title is set again whenever the user returns to
        // this screen.
        callbacks.setActionbarTitle("პარამეტრები");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment to receive onCreateOptionsMenu; the override below only calls
        // the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_layout, container, false);

        // views
        ListView settingsListView = (ListView) rootView.findViewById(R.id.fragment_settings_listview);
        TextView passwordChange = (TextView) rootView.findViewById(R.id.fragment_settings_password_change);
        TextView orderHistory = (TextView) rootView.findViewById(R.id.fragment_settings_order_history);
        TextView giftsHistory = (TextView) rootView.findViewById(R.id.fragment_settings_gifts_history);

        //set listener and adapter
        settingsListView.setAdapter(new SettingsListviewAdapter(
                getContext(), R.layout.cell_for_settings_listview, mSettingsItems, getCurrentPositions()
        ));

        // Order history opens through the host callback; the list view itself gets no item click
        // listener here.
        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.openOrderHistoryFragment();
            }
        });


        //set custom fonts
        passwordChange.setTypeface(CustomFontHelper.getCustomFont("psp", mActivity));
        // All three links use the "psp" font, loaded with the activity kept in onAttach.
        orderHistory.setTypeface(CustomFontHelper.getCustomFont("psp", mActivity));
        giftsHistory.setTypeface(CustomFontHelper.getCustomFont("psp", mActivity));

        //set click listeners
        passwordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.openChangePassword();
            }
        });
        giftsHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.openGiftsHistory();
            }
        });

        return rootView;
    }
}
