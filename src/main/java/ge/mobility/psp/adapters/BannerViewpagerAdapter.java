/*
 * Feeds banner fragments to a ViewPager, one page per banner. getItem caches each BannerFragment
 * it creates in a SparseArray keyed by position, so asking again for the same position returns the
 * same fragment instead of building a new one. Each fragment receives the full banner list plus
 * its own position.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import ge.mobility.psp.entities.Banner;
import ge.mobility.psp.fragments.BannerFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerViewpagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Banner> myBannerList;
	private static HashMap<Integer, String> myHashmap = new HashMap<Integer, String>();
	/**
	 * Position-to-fragment cache filled lazily by getItem; nothing here removes entries from it.
	 */
	private SparseArray<BannerFragment> registeredFragments= new SparseArray<BannerFragment>();
	
	
	public BannerViewpagerAdapter(FragmentManager fm, Context myContext,
			ArrayList<Banner> myBannerList) {
		super(fm);
		
		this.myBannerList = myBannerList;
	}

	@Override
	public Fragment getItem(int position) {
		BannerFragment fragment = this.registeredFragments.get(position);
		if (fragment == null) {
			fragment = BannerFragment.newInstance(myBannerList, position);
			this.registeredFragments.put(position, fragment);
		}
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		
		// Delegates unchanged to FragmentPagerAdapter, which reuses a fragment already held by the
		// FragmentManager and calls getItem only when none exists.
		return super.instantiateItem(container, position);
	}
	

	@Override
	public int getCount() {
		
		// The page count equals the number of banners, so an empty list yields no pages.
		return myBannerList.size();
		
	}
}
