/*
 * Loads the children of one category from PspService in the background and pages them through a
 * ViewPager with a circle indicator. newInstance stores the id and title in the arguments,
 * onCreate reads them back, and onCreateView inflates the layout and starts getGridviewItemList. A
 * progress dialog stays up until the result arrives. At category id 0, the list is narrowed by
 * filterCategories to a fixed id set chosen from the title; any other id shows every child
 * returned.
 */
package ge.mobility.psp.fragment.category;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.adapter.CategoryPagerAdapter;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AppConfig;
import ge.mobility.psp.utils.ProductsPagerIndicator;
import ge.mobility.psp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewPagerFragment extends BaseFragment {
    private View rootView;
    private ViewPager viewPager;
    private ProductsPagerIndicator circlePageIndicator;

    private int categoryId;
    private String categoryTitle;
    /**
     * The same keys write the arguments in newInstance and read them back in onCreate.
     */
    private static String ARG_CATEGORY_ID = "category";
    private static String ARG_CATEGORY_TITLE = "category_title";
    private CategoryNavigationCallbacks categoryNavigationCallbacks;

    /**
     * The framework recreates the fragment through this constructor, and newInstance supplies the
     * state as arguments.
     */
    public CategoryViewPagerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        categoryNavigationCallbacks= (CategoryNavigationCallbacks) context;
    }

    public static CategoryViewPagerFragment newInstance(String title, int categoryId) {
        CategoryViewPagerFragment fragment = new CategoryViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CATEGORY_ID, categoryId);
        bundle.putString(ARG_CATEGORY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId keeps its default of 0, which is the filtered top-level
        // case.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_CATEGORY_ID);
            categoryTitle = getArguments().getString(ARG_CATEGORY_TITLE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_viewpager, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_category_viewpage_viewpager);
        circlePageIndicator = (ProductsPagerIndicator) rootView.findViewById(R.id.fragment_category_viewPager_indicator);
        // Called on every view creation, so a recreated view reloads the categories.
        getGridviewItemList(getContext());
        return rootView;
    }

    public void getGridviewItemList(Context context) {
        // Shown before the task starts and dismissed in onPostExecute whatever the result.
        showProgressDialog(getContext());
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks
        // instead of queuing it behind them on the default serial executor.
        new AsyncTask<Void, Void, ArrayList<CategoryChild>>() {
            @Override
            protected ArrayList<CategoryChild> doInBackground(Void... params) {
                ArrayList<CategoryChild> itemList = null;
                try {
                    // The id is sent as its decimal string, for example 12 becomes "12". Any
                    // exception leaves itemList null, which onPostExecute skips.
                    itemList = PspService.getInstance().getCategoryList(Integer.toString(categoryId)).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return itemList;
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryChild> categoryChildren) {
                super.onPostExecute(categoryChildren);
                dismissProgressDialog();
                // A fragment detached meanwhile has no child fragment manager for the pages.
                if (categoryChildren != null && getActivity() != null) {

                    // A title matching none of the cases leaves this array empty. At level 0,
                    // filterCategories then returns an empty list and the pager has no pages.
                    int[] selectedCategoryIds = new int[0];
                    switch (categoryTitle) {
                        case "აფთიაქი":
                            selectedCategoryIds = AppConfig.APOTHECA_IDS;
                            break;
                        case "ოჯახზე ზრუნვა":
                            selectedCategoryIds = AppConfig.FAMILY_CARE_IDS;
                            break;
                        case "სილამაზე":
                            selectedCategoryIds = AppConfig.BEAUTY_IDS;
                            break;
                    }


                    // Fill and stroke share the same color, so selected and unselected dots differ
                    // only in fill.
                    circlePageIndicator.setFillColor(CategoriesActivity.COLOR);
                    circlePageIndicator.setStrokeColor(CategoriesActivity.COLOR);


                    // Uses the Context passed to getGridviewItemList, which onCreateView took from
                    // getContext() when the request started.
                    boolean tablet = UIUtils.isTablet(context);
                    // The pages live inside this fragment, so both levels build them with
                    // getChildFragmentManager.
                    if (categoryId == 0) {
                        // For example, if the server returns ids 5, 7 and 9 and the chosen set is
                        // {7, 9}, pages are built from 7 and 9 only.
                        List<CategoryChild> selectedCategories = filterCategories(selectedCategoryIds, categoryChildren);
                        viewPager.setAdapter(new CategoryPagerAdapter(tablet, selectedCategories, getChildFragmentManager(), categoryTitle));
                    } else {
                        viewPager.setAdapter(new CategoryPagerAdapter(tablet, categoryChildren, getChildFragmentManager(), categoryTitle));
                    }
                    // Attached after setAdapter so the indicator can read the page count from the
                    // adapter.
                    circlePageIndicator.setViewPager(viewPager);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
        keeps only the categories from the server whose id is listed in selectedCategoryIds
    */
    private List<CategoryChild> filterCategories(int[] selectedCategoryIds, ArrayList<CategoryChild> categoryChildren) {
        // The result keeps the server's order, not the order of selectedCategoryIds. The break
        // adds each child at most once. For example, children "4" and "2" with the filter {2, 4}
        // give [4, 2].
        List<CategoryChild> selectedCategories = new ArrayList<>();

        for (CategoryChild categoryChild : categoryChildren) {
            for (int i = 0; i < selectedCategoryIds.length; i++) {
                int filterId = selectedCategoryIds[i];
                // category_id arrives as a string and is parsed on every comparison. A non-numeric
                // id throws NumberFormatException, which is not caught here.
                if (Integer.parseInt(categoryChild.getCategory_id()) == filterId) {
                    selectedCategories.add(categoryChild);
                    break;
                }
            }
        }

        return selectedCategories;
    }
}
