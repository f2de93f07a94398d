package ge.mobility.psp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.fragment.category.CategoriesFragment;

import java.util.ArrayList;
import java.util.List;

// Pager adapter that sends information to fragments

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

	private List<CategoryChild> data;
	private String categoryTitle;
    private boolean isTablet;



    // Constructor 
	public CategoryPagerAdapter(boolean isTablet, List<CategoryChild> data, FragmentManager fm, String categoryTitle) {
        super(fm);
        
        this.data = data;
        this.categoryTitle = categoryTitle;
        this.isTablet = isTablet;
    }

    @Override
    public Fragment getItem(int i) {

        // Each page takes six items from data (nine on tablets): page 0 gets 0 to 5, page 1 gets 6
        // to 11.
        List<CategoryChild> pageItems = new ArrayList<>();
        int pageSize = isTablet ? 9 : 6;
        int first = i == 0 ? 0 : i * pageSize;
        // The last page may run past the end of data; the catch below drops those missing indexes.
        int last = i * pageSize >= data.size() ? data.size() : i * pageSize + pageSize;

        for (int j = first; j < last; j++){
            try{
                pageItems.add(data.get(j));
            } catch(Exception e){
                continue;
            }
        }

		return new CategoriesFragment(pageItems, categoryTitle);
    }

    @Override
    public int getCount() {
        int size = data.size();
        // The page count divides by 9 on tablets, as getItem slices by 9 there.
        int pageSize = isTablet ? 9 : 6;
        // Rounds up, e.g. 13 items with 6 per page gives 3 pages; an empty list gives 0.
        return size % pageSize == 0 ? size / pageSize : size / pageSize + 1;
    }

}
