/*
 * Runs a keyword product search in the background and shows the results in a list, or a no-result
 * label when nothing comes back. searchProduct is called from outside and must come after
 * onCreateView, because it uses the progress bar, label and list created there. Results are copied
 * into the data list that SearchListAdapter also holds, so clearing or filling that list and then
 * calling notifyDataSetChanged updates the rows. A tap on a row sends the product id to whichever
 * host callback interface onAttach obtained.
 */
package ge.mobility.psp.fragment.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchFragment extends BaseFragment {

    private View rootView;
    private ProgressBar progressBar;
    private ListView listView;
    private HomeNavigationCallbacks callbacks;
    private List<Product> data;
    private TextView labelNoResult;
    private SearchListAdapter adapter;

    /**
     * This is set only when the host is not a HomeNavigationCallbacks, and row taps fall back to
     * it.
     */
    private CategoryNavigationCallbacks categoryNavigationCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // HomeNavigationCallbacks. callbacks then stays null, and the host is tried as a
        // CategoryNavigationCallbacks instead.
        try {
            callbacks = (HomeNavigationCallbacks) context;
        }catch (Exception e){
            try {
                categoryNavigationCallbacks = (CategoryNavigationCallbacks) context;
            }catch (Exception e1){
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search,null);
        listView = (ListView) rootView.findViewById(R.id.fragment_search_listview);
        labelNoResult = (TextView) rootView.findViewById(R.id.fragment_search_no_result);
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_search_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        // The same list instance is handed to the adapter, so later edits to data are what the
        // adapter renders.
        data = new ArrayList<>();
        adapter = new SearchListAdapter(getContext(),data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product is read from data rather than from the adapter, since the row
                // position indexes this list directly.
                Product product = data.get(position);
                try {
                    // When callbacks is null this line throws, and the catch sends the tap to
                    // categoryNavigationCallbacks.
                    callbacks.openProductDetailes(product.getProduct_id());
                }catch (Exception e){
                    categoryNavigationCallbacks.onProductClicked(product.getProduct_id());
                }
            }
        });
        return rootView;
    }

    /**
     * Each call starts a new task on the thread-pool executor, so several searches can run at
     * once. Each onPostExecute replaces data, so the search that finishes last decides what is
     * shown.
     */
    public void searchProduct(final String keyword){
        new AsyncTask<Void,Void,ArrayList<Product>>(){
            @Override
            protected ArrayList<Product> doInBackground(Void... params) {
                ArrayList<Product> results = null;
                try {
                    // Only the keyword is passed and the other six arguments are null. A
                    // JSONException leaves results null, which is then shown as no result.
                    results = PspService.getInstance()
                            .searchForProduct2(keyword, null, null, null, null, null, null).getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return results;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(ArrayList<Product> products) {
                progressBar.setVisibility(View.INVISIBLE);
                // There are no braces, so the first else pairs with the isEmpty check and the
                // second else with the null check. A null result and an empty result both show the
                // label, hide the list and clear data.
                if (products!=null)
                if (products.isEmpty()){
                    labelNoResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    data.clear();
                    adapter.notifyDataSetChanged();
                }else{
                    labelNoResult.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    data.clear();
                    data.addAll(products);
                    adapter.notifyDataSetChanged();
                }else{
                    labelNoResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
