/*
 * Screen that only sets the detailed-news layout on top of the shared base activity behaviour.
 */
package ge.mobility.psp;

import android.os.Bundle;

import ge.mobility.psp.activity.BaseActivity;

public class NewsDetailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_detailed);
    }
}
