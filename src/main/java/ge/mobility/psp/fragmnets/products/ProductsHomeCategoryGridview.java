/*
 * Shows one page of categories, passed through newInstance, in a grid. Tapping a category with
 * children fetches those children in the background and hands them to the host's
 * openProductCategory. Tapping a leaf opens its product list through the host, which must
 * implement HomeNavigationInterface.
 */
package ge.mobility.psp.fragmnets.products;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.adapters.CategoryGirdviewAdapter;
import ge.mobility.psp.entities.CategoryChild;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ProductsHomeCategoryGridview extends BaseFragment {

    /**
     * Argument key under which newInstance stores the page index.
     */
    private static final String POSITION_INDEX = "POSITION_INDEX";
    private List<CategoryChild> firstArray;
    private List<CategoryChild> secondArray;

    private GridView mCategoryGridview;
    private HomeNavigationInterface buttonListener;

    /**
     * Puts the index and the categories into the arguments. onCreateView reads the list back under
     * "MAIN_CATEGORIES", so both places must use the same key.
     */
    public static final ProductsHomeCategoryGridview newInstance(int index, ArrayList<CategoryChild> mainCategories) {

        ProductsHomeCategoryGridview fragment = new ProductsHomeCategoryGridview();
        Bundle bundle = new Bundle(5);
        bundle.putInt(POSITION_INDEX, index);
        bundle.putParcelableArrayList("MAIN_CATEGORIES", mainCategories);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A host that is not a HomeNavigationInterface makes the cast fail, and the failure is
     * rethrown with a message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            buttonListener = (HomeNavigationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_category_layout, container, false);


        mCategoryGridview = (GridView) view.findViewById(R.id.fragment_grid_category_gridview);

        // The list argument must be present, since a null list throws at isEmpty. An empty list
        // leaves the grid without an adapter.
        final ArrayList<CategoryChild> list = getArguments().getParcelableArrayList("MAIN_CATEGORIES");
        if (!list.isEmpty()) {
            mCategoryGridview.setAdapter(new CategoryGirdviewAdapter(getActivity().getApplicationContext(), list));
        }

        mCategoryGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // child_count is compared as text, so only exactly "0" counts as a leaf.
                if (!list.get(position).getChild_count().equals("0")) {
                    getChildren(list.get(position).getCategory_id());
                } else {
                    buttonListener.openProductList(list.get(position), null);
                }
            }
        });

        return view;
    }


    /**
     * Fetches the children of parent_id off the UI thread. A non-empty result goes to the host, an
     * empty one does nothing, and null shows a toast.
     */
    public void getChildren(final String parent_id) {
        new AsyncTask<Integer, Void, ArrayList<CategoryChild>>() {
            @Override
            protected ArrayList<CategoryChild> doInBackground(Integer... params) {
                ArrayList<CategoryChild> array = null;
                try {
                    ge.mobility.psp.utils.Response<ArrayList<CategoryChild>> response = PspService.getInstance().getCategoryList(parent_id);
                    array = response.getData();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return array;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryChild> array) {
                super.onPostExecute(array);
                // Nothing to open or tell once the page has been left.
                if (getActivity() == null) {
                    return;
                }
                if(array!=null){
                    if (!array.isEmpty()) {
                        buttonListener.openProductCategory(array);

                    }
                }else{
                    // Any caught network or parse exception leaves array null and ends here, so
                    // this message covers every kind of failure.
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

}
