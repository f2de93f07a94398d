/*
 * Shows a paged list of news, requesting the first page of 10 when the view is created. Later
 * pages come from the load-more footer button or the loadMore callback. getAssyncNews fetches a
 * page as JSON on the thread pool, turns its "data" entries into News objects, appends them to
 * items and rebuilds the list adapter over that list. The loading flag is true from the start of a
 * fetch until its result arrives and blocks both load-more paths meanwhile, while previousTotal
 * holds the offset of the next page. Tapping a row hands that item to the host activity to open in
 * detail.
 */
package ge.mobility.psp.fragments.news;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements NewsGridAdapter.loadDataInterface {

    ListView newsList;
    PspService service;
    NewsAdapter adapter;
    List<News> items;
    ProgressBar progressIndicator;
    /**
     * Host activity, cast in onAttach; attaching to an activity that does not implement
     * HomeNavigationCallbacks throws ClassCastException there.
     */
    private HomeNavigationCallbacks callbacks;

    private boolean reachedTheEndOfNews = false;

    Button loadMoreButton;

    int visibleThreshold = 6;
    int currentPage = 0;
    /**
     * Offset of the next page: the start of the last loaded page plus the number of entries it
     * returned.
     */
    int previousTotal = 0;
    /**
     * True while a page request is in flight; set in getAssyncNews and cleared in onPostExecute on
     * the main thread.
     */
    boolean loading = true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.setActionbarTitle("სიახლეები");
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the fragment's options-menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    Fragment currentFragment;

    GridView newsGridView;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);

        progressIndicator = (ProgressBar) v.findViewById(R.id.news_progress);
        service = PspService.getInstance();
        newsList = (ListView) v.findViewById(R.id.news_list);
        items = new ArrayList<>();

        //Load more
        View footerView = inflater.inflate(R.layout.fragment_news_load_more, newsList, false);
        loadMoreButton = (Button) footerView.findViewById(R.id.fragment_news_load_more_button);
        loadMoreButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a page is loading would fetch that page again.
                if (loading) return;
                progressIndicator.setVisibility(View.VISIBLE);
                // The next page starts after the entries the server has sent, skipped ones too,
                // e.g. offset 20 with limit 10 after two pages.
                getAssyncNews(previousTotal, 10);
            }
        });


        newsList.addFooterView(footerView);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because the list has only a footer and no header
                // views.
                callbacks.openNewsDetailed(items.get(position));
            }
        });

        getAssyncNews(0, 10);

        return v;
    }

    /**
     * start and limit go to PspService.getNews as the offset and page size.
     */
    void getAssyncNews(final int start, final int limit) {
        loading = true;

        AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {
            // Holds only this page's entries; it shadows the field, which is reached as
            // NewsFragment.this.items.
            List<News> items = new ArrayList<>();

            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject data = null;
                try {
                    // Any exception here is swallowed and leaves data null, which onPostExecute
                    // answers with a toast instead of new rows.
                    data = service.getNews(start, limit);
                } catch (Exception e) {
                }
                return data;
            }

            @Override
            protected void onPostExecute(JSONObject news) {

                loading = false;
                progressIndicator.setVisibility(View.GONE);
                if (news != null) {
                    JSONArray data = null;
                    try {
                        data = news.getJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An entry missing any of the six string keys throws inside the try and is
                    // skipped without stopping the loop.
                    for (int i = 0; data != null && i < data.length(); i++) {

                        if (data != null) {

                            try {
                                JSONObject item = data.getJSONObject(i);
                                items.add(new News(item.getString("itemdate"), item.getString("description"), item.getString("title"), item.getString("image"), item.getString("content"), item.getString("link")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (data != null) {
                        // For example, a page fetched at start 10 that returns 10 entries sets
                        // previousTotal to 20.
                        previousTotal = start + data.length();
                    }

                    // Stays -1 when the response has no "count"; a list size is never negative, so
                    // the button is then never hidden.
                    int totalCount = -1;
                    try {
                        totalCount = news.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Appended even if the fragment has been detached meanwhile, so items keeps
                    // every fetched page.
                    NewsFragment.this.items.addAll(items);

                    // getActivity() is null once the fragment is detached, and no views are
                    // touched in that case.
                    if (getActivity() != null) {
                        // Each page replaces the adapter with a new one over the whole list.
                        adapter = new NewsAdapter(getActivity(), R.layout.fragment_news, NewsFragment.this.items, null);
                        newsList.setAdapter(adapter);

                        // Selects the row eleven from the end: with 20 items that is position 9,
                        // the last row of the previous page.
                        newsList.setSelection(NewsFragment.this.items.size() - 11);

                        // Hides the footer button once the list holds the server's count, e.g. 30
                        // of 30.
                        if (NewsFragment.this.items.size() == totalCount) {
                            loadMoreButton.setVisibility(View.GONE);
                        }
                    }


                } else {

                    Utils.showToast("შეამოწმეთ ინტერნეტ კავშირი", getActivity());

                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by NewsGridAdapter when it binds its last cell, with its item count as the offset; it
     * starts a 10-item fetch only when no fetch is in flight and reachedTheEndOfNews is false.
     */
    @Override
    public void loadMore(int offset) {

        if (!reachedTheEndOfNews && !loading) {
            getAssyncNews(offset, 10);
        }
    }
}
