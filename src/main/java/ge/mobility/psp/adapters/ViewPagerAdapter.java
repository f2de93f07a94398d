/*
 * Supplies pages of ViewPagerFragment to a pager, with the page count set only by how many ids the
 * caller passed. getItem looks up a fragment in the sparse array by position and otherwise creates
 * one with newInstance(position). Returning POSITION_NONE from getItemPosition makes the pager
 * treat every page as changed, so a notifyDataSetChanged call rebuilds the pages.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import ge.mobility.psp.fragments.ViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends FragmentPagerAdapter {
 
    private ArrayList<Integer> mImageIds;
    private SparseArray<ViewPagerFragment> registeredFragments = new SparseArray<ViewPagerFragment>();
    private HashMap<Integer, int[]> myHashmap = new HashMap<>();
     
    public ViewPagerAdapter(FragmentManager fm,Context context, ArrayList<Integer> ids) {
        super(fm);
         
        this.mImageIds = ids;
        ViewPagerAdapter.mainContext = context;
    }
 
    @Override
    public Fragment getItem(int position) {
    	ViewPagerFragment fragment = registeredFragments.get(position);
    	if (fragment == null) {
    		fragment = ViewPagerFragment.newInstance(position);
    	} 
        return fragment;
    }
         
    @Override
    public int getCount() {
        // Fewer than nine ids give one page, nine or more give two; 8 ids give 1 page, 20 ids give
        // 2.
        if (this.mImageIds.size()<9) {
            return 1;
        }else{
            return 2;
        }
    }
    
    @Override
	public int getItemPosition(Object object) {  
	    return POSITION_NONE;  
	} 
    
    
	private static Context mainContext;
}
