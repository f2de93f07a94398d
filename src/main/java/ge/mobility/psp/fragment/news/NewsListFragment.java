/*
 * Inflates a layout whose root element is itself a ListView and returns it as the fragment view.
 * No adapter or data is attached here, so the list stays empty.
 */
package ge.mobility.psp.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ge.mobility.psp.R;
import ge.mobility.psp.fragments.BaseFragment;

public class NewsListFragment extends BaseFragment {

    private ListView listView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_news_list,null);
        return listView;
    }
}
