package ge.mobility.psp.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over ready-made page fragments, one page per fragment in the given order; used for
 * the category grid pages of the products home screen.
 */
public class CategoryViewpagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;

    /**
     * The list is kept by reference, so getCount and getItem follow its current contents.
     * Positions run from 0 to size minus 1.
     */
    public CategoryViewpagerAdapter(FragmentManager fm, Context context, List<? extends Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The adapter calls this only when no fragment for the position is attached yet. After
        // that, the same instance is reused.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
