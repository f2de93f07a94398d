/*
 * Shows one level of category children in a grid, with three columns on tablets and two otherwise.
 * Taps go to the CategoryNavigationCallbacks host: a child that has children opens its subcategory
 * level, and any other child opens its product list. The two-argument constructor also stores the
 * list and title in the arguments. A framework-recreated instance built with the empty constructor
 * restores them from there in onCreateView.
 */
package ge.mobility.psp.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ge.mobility.psp.R;
import ge.mobility.psp.adapter.CategoriesGridviewAdapter;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends BaseFragment {
    private View rootView;
    private GridView gridView;
    private List<CategoryChild> data;
    private String categoryTitle;
    private CategoryNavigationCallbacks categoryNavigationCallbacks;
    /**
     * The same keys write the arguments in the constructor and read them back in onCreateView.
     */
    private static String ARG_DATA = "data";
    private static String ARG_CATEGORY_TITLE = "category_title";

    /**
     * Needed for the framework to recreate the fragment; data and categoryTitle then come back
     * from the arguments the other constructor saved.
     */
    public CategoriesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // CategoryNavigationCallbacks.
        categoryNavigationCallbacks= (CategoryNavigationCallbacks) context;
    }

    public CategoriesFragment(List<CategoryChild> data, String categoryTitle) {
        this.data = data;
        this.categoryTitle = categoryTitle;
        Bundle bundle = new Bundle();
        // The list is copied because putParcelableArrayList takes only an ArrayList. It also
        // requires CategoryChild to be Parcelable.
        bundle.putParcelableArrayList(ARG_DATA, new ArrayList<>(data));
        bundle.putString(ARG_CATEGORY_TITLE, categoryTitle);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // data is null only for an instance built by the empty constructor. The directly set
        // fields take precedence over the arguments otherwise.
        if (data == null && getArguments() != null) {
            data = getArguments().getParcelableArrayList(ARG_DATA);
            categoryTitle = getArguments().getString(ARG_CATEGORY_TITLE);
        }
        categoryNavigationCallbacks.setActionbarTitle(categoryTitle);
        rootView = inflater.inflate(R.layout.fragment_categories, null);
        gridView = (GridView) rootView.findViewById(R.id.fragment_Categories_gridview);

        if (UIUtils.isTablet(getContext())) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }

        // The adapter and the click listener read the same list, so a grid position indexes data
        // directly.
        gridView.setAdapter(new CategoriesGridviewAdapter(getContext(), data, categoryTitle));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryChild selectedItem = data.get(position);
                // The child count arrives as a string, and a non-numeric value throws
                // NumberFormatException. For example, "3" opens the subcategory and "0" opens the
                // products.
                if (Integer.parseInt(selectedItem.getChild_count()) > 0) {
                    CategoriesFragment.this.categoryNavigationCallbacks.onSubcategoryClicked(selectedItem);
                } else {
                    CategoriesFragment.this.categoryNavigationCallbacks.openProductsListInCategory(selectedItem);
                }
            }
        });

        return rootView;
    }


}
