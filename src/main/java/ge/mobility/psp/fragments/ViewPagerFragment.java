/*
 * One page of a paged home grid: newInstance stores the page index under "pos". onCreateView picks
 * the menu drawable ids for a logged-in or anonymous user, splits them into pages, and passes the
 * page's ids as an int array to GridViewAdapter. The host activity goes with them as
 * HomeNavigationCallbacks.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.DrawerInterface;
import ge.mobility.psp.adapters.GridViewAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.provider.UserProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPagerFragment extends BaseFragment {

    private HomeNavigationCallbacks mButtonListener;
    private DrawerInterface mDrawerCallback;

    private ArrayList<Integer> menuDrawableResIdArray;
    private List<Integer> firstPageMenuDrawables = new ArrayList<>();
    private List<Integer> secondPageMenuDrawables = new ArrayList<>();
    private List<Integer> thirdPageMenuDrawables = new ArrayList<>();
    private List<Integer> fourthPageMenuDrawables = new ArrayList<>();

    private Activity mContext;

    /**
     * Fragments must be created here so that the "pos" argument exists; onCreateView reads
     * getArguments() and needs it set.
     */
    public static final ViewPagerFragment newInstance(int page) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("pos", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unboxes in iteration order: [3, 7] gives {3, 7}, and an empty list gives an empty array. A
     * null element would throw on intValue.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager_page, container, false);

        if(UserProvider.getInstance().isUserLoggedIn()) {
            this.menuDrawableResIdArray = getMenuImageResIdArray();
        } else {
            this.menuDrawableResIdArray = getNotAuthenticatedMenu();
        }
        // The host activity must implement HomeNavigationCallbacks, or this cast throws
        // ClassCastException.
        mButtonListener = (HomeNavigationCallbacks) getActivity();

        GridView gridView = (GridView) view.findViewById(R.id.gridView1);

        // Page one takes the first eight ids and page two the rest: 11 ids give 8 and 3, and
        // exactly 8 give 8 and none. subList returns views backed by menuDrawableResIdArray, not
        // copies.
        if (menuDrawableResIdArray.size() >= 8) {
            firstPageMenuDrawables = menuDrawableResIdArray.subList(0, 8);
            secondPageMenuDrawables = menuDrawableResIdArray.subList(8, menuDrawableResIdArray.size());
        } else {
            // With fewer than eight ids everything goes on page one; for example, 5 ids give 5 and
            // none.
            firstPageMenuDrawables = menuDrawableResIdArray;
            secondPageMenuDrawables = new ArrayList<>();
        }

        if (getArguments().getInt("pos") == 0) {
            gridView.setAdapter(new GridViewAdapter(getActivity().getApplicationContext(), convertIntegers(firstPageMenuDrawables), mButtonListener));
        } else if (getArguments().getInt("pos") == 1) {
            gridView.setAdapter(new GridViewAdapter(getActivity().getApplicationContext(), convertIntegers(secondPageMenuDrawables), mButtonListener));
        } else if (getArguments().getInt("pos") == 2) {
            // The third and fourth lists are only created empty in this class, so positions 2 and
            // above get an empty grid.
            gridView.setAdapter(new GridViewAdapter(getActivity().getApplicationContext(), convertIntegers(thirdPageMenuDrawables), mButtonListener));
        } else {
            gridView.setAdapter(new GridViewAdapter(getActivity().getApplicationContext(), convertIntegers(fourthPageMenuDrawables), mButtonListener));
        }


        return view;
    }
}
